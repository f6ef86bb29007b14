/*
 * Pairs a name string with one WebPlayInfo value.
 */
package unnamed;

public class NamedValue {
	public String name;
	public WebPlayInfo value;
	
	public NamedValue(String name,WebPlayInfo value){
		this.name = name;
		this.value = value;
	}
}
