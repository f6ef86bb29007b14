/*
 * Builds an editable gold-price panel from a header image, a shade bar, a title, a footer and a
 * scrollable table, placed just above the playlist's last picture. createWidgets builds one table
 * row per goldPrice entry, each with a title field and a value field. layoutViews sizes everything
 * for a 1080-wide screen or for a smaller layout, then attaches the rows. commitEdits writes the
 * fields back into goldPrice, drops incomplete rows, saves and rebuilds. The rows, titleEdits and
 * valueEdits lists stay index-aligned with the goldPrice entries.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralsadex.eshow.R;
import com.ralsadex.eshow.data.EStatus;
import com.ralsadex.eshow.data.NewGoldPrice;
import com.ralsadex.eshow.data.PictureData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoldPriceView extends FrameLayout {
	
	public TableLayout table = null;
    public List<TableRow> rows = null;
    public List<EditText> titleEdits = null;  
    public List<EditText> valueEdits = null;            
    public FrameLayout.LayoutParams frameParams = null;
    public TableLayout.LayoutParams rowParams = null;
    public ScrollView scroll = null;
    public Context context;
    public InputMethodManager inputManager = null;
    public NewGoldPrice goldPrice;
    public PlayListController playListController;
    public TextView titleView;
    public TextView footerView;
    public ImageView headerImage;
    public ImageView shadeView;
    /**
     * Static, so it is shared by every instance; commitEdits clears it and nothing in this class
     * sets it.
     */
    public static boolean editing = false;
    public ArrayList<PictureData> pictureDatas;
    /**
     * Both come from the location of the playlist's last picture and stay 0 when the playlist has
     * no pictures, which sends layoutViews to its fallback scroll heights.
     */
    public int top = 0, height = 0;
    
	public List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	/** The rows as they were before an empty row was inserted, to put back on cancel. */
	public ArrayList<HashMap<String, String>> backupList = new ArrayList<>();
    
	public GoldPriceView(Context context, PlayListController controller) {
		super(context);
		
		this.context = context;

		goldPrice = NewGoldPrice.newInstance();
		playListController = controller;
		headerImage = new ImageView(this.context);
		shadeView = new ImageView(this.context);
		titleView = new TextView(this.context);
		footerView = new TextView(this.context);
		table = new TableLayout(this.context);
		scroll = new ScrollView(this.context);
        rows = new ArrayList<TableRow>();
        titleEdits = new ArrayList<EditText>();
        valueEdits = new ArrayList<EditText>();
        
		removeAllViews();
		pictureDatas = playListController.playList.getPictureDatas();
        if (pictureDatas.size() > 0) {
        	// The panel starts 3 pixels above the last picture's y, so a picture at y 900 gives
        	// top 897.
        	top = pictureDatas.get(pictureDatas.size()-1).getLocation().y - 3;
        	height = pictureDatas.get(pictureDatas.size()-1).getLocation().height;
        }
        inputManager = (InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        titleView.setId(R.id.titleView);
        titleView.setFocusable(true);
        titleView.setFocusableInTouchMode(true);
        // Pointing left, right and down focus at the title itself keeps directional focus from
        // leaving it in those directions.
        titleView.setNextFocusLeftId(titleView.getId());
        titleView.setNextFocusRightId(titleView.getId());
        titleView.setNextFocusDownId(titleView.getId());
        titleView.setOnFocusChangeListener(new FocusChangeHandler(this));
        titleView.setText(R.string.goldPrice);
        titleView.setTextColor(Color.parseColor("#c37e00"));
        titleView.setTextSize(46.0f);
        headerImage.setImageResource(R.drawable.bg_dialog);
        footerView.setText(R.string.ok);
        footerView.setTextColor(Color.parseColor("#c37e00"));
        shadeView.setBackgroundColor(Color.parseColor("#220000"));
    	// Alpha 192 out of 255 leaves the dark shade about three-quarters opaque.
    	shadeView.getBackground().setAlpha(192);        	
        // In a FrameLayout, later children draw over earlier ones, so this add order puts the
        // header at the back and the scroll view on top.
        addView(headerImage);
        addView(shadeView);
        addView(titleView);
        addView(footerView);
        addView(scroll);
	              
        scroll.addView(table);
        
        // Must run after the views are added, because it replaces their layout params and fills
        // the table.
        layoutViews();

        table.invalidate();
        headerImage.invalidate();
        titleView.invalidate();
        footerView.invalidate();
        shadeView.invalidate();
        invalidate();		
	}

    /**
     * Finds the row whose value field has focus and moves focus to that row's title field, with
     * the cursor at the end of its text; if no value field is focused, nothing happens.
     */
    public void moveFocusToTitle() {
        for(int i=0; i<rows.size(); i++)
        {
        	if (valueEdits.get(i).hasFocus()) {
	        	titleEdits.get(i).requestFocus();
	        	titleEdits.get(i).setSelection(titleEdits.get(i).length()); 
        	}
        }    	
    }

    /**
     * Mirror of moveFocusToTitle: focus moves from a focused title field to the value field in the
     * same row.
     */
    public void moveFocusToValue() {
        for(int i=0; i<rows.size(); i++)
        {
        	if (titleEdits.get(i).hasFocus()) {
	        	valueEdits.get(i).requestFocus();
	        	valueEdits.get(i).setSelection(valueEdits.get(i).length());  
        	}
        }        	
    }

    public void commitEdits() {
    	editing = false;
    	inputManager.showSoftInput(this, InputMethodManager.SHOW_FORCED);
    	inputManager.hideSoftInputFromWindow(getWindowToken(), 0);
    	// diff counts the entries already removed, so i - diff maps a widget row to its current
    	// index in goldPrice. With rows 0 to 2 and row 1 blank, row 1 removes entry 1 and diff
    	// becomes 1; row 2 then writes to index 1.
    	int diff = 0;
        for(int i=0; i<rows.size(); i++)
        {
        	// A row is dropped when either field is empty; text made only of spaces counts as
        	// filled.
        	if (titleEdits.get(i).getText().toString().equals("") || (valueEdits.get(i).getText().toString().equals(""))) {
            	goldPrice.remove(i - diff);
            	diff ++;
        	}
        	else
        		goldPrice.setListData(i - diff, titleEdits.get(i).getText().toString(), valueEdits.get(i).getText().toString());
        }   
        // Saved after every edit and removal has been applied, so the file holds the committed
        // list.
        goldPrice.save(StoragePaths.newPriceTextFile);
        clearFocus();
        // Rebuilds the widgets from goldPrice, so removed rows disappear and the text in the new
        // fields matches what was saved.
        layoutViews();
    }
    
    /**
     * Rebuilds every row from goldPrice through createWidgets, so any text typed into the old
     * fields and not committed is discarded.
     */
    public void layoutViews() {
    	
    	// Widgets are rebuilt first, so the loops below, bounded by getListLength, index lists of
    	// that same length.
    	createWidgets();

    	// Only a width of exactly 1080 selects the large sizes; every other width uses the smaller
    	// branch.
    	if (EStatus.WIDTH == 1080) {
    		frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 120);
            frameParams.setMargins(0, top, 0, 0); 
            headerImage.setLayoutParams(frameParams); 
            frameParams = new FrameLayout.LayoutParams(360, 90);
            // The title is 360 wide and starts at 360, so it sits in the middle third of a
            // 1080-wide screen.
            frameParams.setMargins(360, top+10, 0, 0);
            titleView.setLayoutParams(frameParams);
            titleView.setTextSize(72); 
            frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 74);
            frameParams.setMargins(0, top+120, 0, 0); 
            shadeView.setLayoutParams(frameParams);
            frameParams = new FrameLayout.LayoutParams(160, 75);
            frameParams.setMargins(20, top+120, 0, 0);
            footerView.setLayoutParams(frameParams);
            footerView.setTextSize(52); 
            // The scroll shows every row at 75 each when the picture height leaves room below the
            // 120 header and 75 shade. Otherwise it takes what remains: 0 when height is 195 or
            // less, and 1725 when no height is known. For example, height 600 with 8 rows is below
            // 795, so the scroll gets 405.
            if(height >= 195+goldPrice.getListLength()*75)
            	frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,goldPrice.getListLength()*75);
            else {
            	if(height > 0)
            		if(height > 195)
            			frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,height-120-75);
            		else
            			frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,0);
            	else
            		frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,1725);
            }
            // The scroll starts below the header and shade, at top + 195.
            frameParams.setMargins(0, top+120+75, 0, 0); 
            scroll.setLayoutParams(frameParams);		
            
     		// A 74-high row plus its 1-pixel bottom margin uses 75, the per-row height assumed in
     		// the sizing above.
     		rowParams = new TableLayout.LayoutParams(540,74);
    		rowParams.setMargins(0, 0, 0, 1);
    		
    	    // The table still holds the rows from the previous build; removing them keeps old rows
    	    // from showing beside the new ones.
    	    table.removeAllViews();
	        for(int i=0; i<goldPrice.getListLength(); i++)
	        {
	        	table.addView(rows.get(i));
	        	rows.get(i).addView(titleEdits.get(i));
	        	rows.get(i).addView(valueEdits.get(i));
	        	rows.get(i).setLayoutParams(rowParams);
	        	titleEdits.get(i).setHeight(74);
	        	// Two 540-wide fields span the full 1080 width.
	        	titleEdits.get(i).setWidth(540);
	        	titleEdits.get(i).setTextSize(52); 
	        	valueEdits.get(i).setHeight(74);
	        	valueEdits.get(i).setWidth(540);
	        	valueEdits.get(i).setTextSize(50); 
	        	
	        	rows.get(i).invalidate();
		        titleEdits.get(i).invalidate();  
		        valueEdits.get(i).invalidate(); 
	        }  
    	}
    	else {
    		// Small layout: an 80 header, a 54 shade, a 55 footer and a title centered by a 240
    		// margin.
    		frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 80);
            frameParams.setMargins(0, top, 0, 0); 
            headerImage.setLayoutParams(frameParams); 
            frameParams = new FrameLayout.LayoutParams(240, 60);
            frameParams.setMargins(240, top+5, 0, 0);
            titleView.setLayoutParams(frameParams);
            titleView.setTextSize(48); 
            frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 54);
            frameParams.setMargins(0, top+80, 0, 0); 
            shadeView.setLayoutParams(frameParams);
            frameParams = new FrameLayout.LayoutParams(110, 55);
            frameParams.setMargins(20, top+80, 0, 0);
            footerView.setLayoutParams(frameParams);
            footerView.setTextSize(38); 
            // Same rule as the large branch, scaled down: 55 per row, 130 reserved above the rows,
            // and 950 when no height is known. For example, height 400 with 10 rows is below 680,
            // so the scroll gets 270.
            if(height >= 130+goldPrice.getListLength()*55)
            	frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,goldPrice.getListLength()*55);
            else {
            	if(height > 0)
            		if(height > 130)
            			frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,height-80-50);
            		else
            			frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,0);
            	else
            		frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,950);
            }
            // The scroll starts at top + 135, below the 80 header and the 55 shade band.
            frameParams.setMargins(0, top+80+55, 0, 0); 
            scroll.setLayoutParams(frameParams);		
            
     		// A 54-high row plus its 1-pixel margin uses 55, matching the per-row height above.
     		rowParams = new TableLayout.LayoutParams(360,54);
    		rowParams.setMargins(0, 0, 0, 1);
    		
    	    table.removeAllViews();
	        for(int i=0; i<goldPrice.getListLength(); i++)
	        {
	        	table.addView(rows.get(i));
	        	rows.get(i).addView(titleEdits.get(i));
	        	rows.get(i).addView(valueEdits.get(i));
	        	rows.get(i).setLayoutParams(rowParams);
	        	titleEdits.get(i).setHeight(54);
	        	titleEdits.get(i).setWidth(360);
	        	titleEdits.get(i).setTextSize(38); 
	        	valueEdits.get(i).setHeight(54);
	        	valueEdits.get(i).setWidth(360);
	        	valueEdits.get(i).setTextSize(36); 
	        	
	        	rows.get(i).invalidate();
		        titleEdits.get(i).invalidate();  
		        valueEdits.get(i).invalidate(); 
	        }   		
    	}
    }
    
    /**
     * Creates a fresh TableRow and a pair of EditTexts for each goldPrice entry and fills them
     * from goldPrice; attaching them to the table is left to layoutViews.
     */
    public void createWidgets() {
		rows.clear();
		titleEdits.clear();
		valueEdits.clear();
        for(int i=0; i<goldPrice.getListLength(); i++)
        {
        	rows.add(new TableRow(context));
        	titleEdits.add(new EditText(context));  
        	valueEdits.add(new EditText(context));            
        }	        
        for(int i=0; i<goldPrice.getListLength(); i++)
        {
        	rows.get(i).setBackgroundColor(Color.parseColor("#220000"));
        	rows.get(i).getBackground().setAlpha(192);
        	// Rows take no focus, so focus lands directly on their edit fields.
        	rows.get(i).setFocusable(false);
        	titleEdits.get(i).setText(goldPrice.getListGoldtitle(i));
        	titleEdits.get(i).setTextColor(Color.WHITE);
        	// Single-line fields keep each entry within its fixed row height.
        	titleEdits.get(i).setSingleLine();
        	titleEdits.get(i).setBackgroundResource(R.drawable.chart_edit);
        	titleEdits.get(i).setPadding(25, 0, 0, 0);
        	valueEdits.get(i).setText(goldPrice.getListValue(i));
        	valueEdits.get(i).setTextColor(Color.WHITE);
        	valueEdits.get(i).setSingleLine();
        	valueEdits.get(i).setBackgroundResource(R.drawable.chart_edit);
        	valueEdits.get(i).setPadding(25, 0, 0, 0);
        }	        		
    }	    
}
