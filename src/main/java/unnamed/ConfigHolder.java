/*
 * Mutable settings record whose constructor zeroes both numeric fields and the priority and blanks
 * the label, without using the Context.
 */
package unnamed;

import android.content.Context;

public class ConfigHolder {
	public int mode;
	public int flags;
	
	public String label;
	public int priority;
	
	
	

	public ConfigHolder(Context context) {
		this.mode=0;
		this.flags=0;
		this.label = "";
		this.priority = 0;
	}
}
