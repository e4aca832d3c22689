package de.melvono.wlan_o_matic;

import android.app.ActionBar;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;
import org.joda.time.LocalTime;

public class WLAN_o_MaticActivity extends FragmentActivity 
{
	/**
	 * Read by the editor listeners. While it is false, the first edit of a rule calls
	 * setNewRuleActionbar.
	 */
	static boolean new_rule_is_activ = false;
	/**
	 * False while the map drawer is open. The rules ScrollView's touch listener reads it.
	 */
	static boolean scrollEnable = true;

	public static Context context;
	static ActionBar my_bar;
	//Rules-Layouts
	static View myView;
	static ToggleButton tb_monday,tb_tuesday,tb_thursday,tb_wednesday,tb_friday,tb_saturday,tb_sunday;
	public static EditText ed_newrulename;
	public static TextView tv_start_time,tv_end_time,tv_start_and_endtime,tv_current_position
		,tv_new_position,tv_current_position_sd,tv_new_position_sd;
	public static SlidingDrawer sd_map;
	public static ToggleButton tb_current_position_sd,tb_marker_position_sd;
	public static ToggleButton tb_current_position,tb_marker_position;
	static ToggleButton tb_position,tb_time;
	static LinearLayout ll_time,ll_location,ll_which_rule,ll_which_deactivated,ll_time_control,ll_location_control;
	static Button bu_starttime,bu_endtime;
	static ImageView iv_rule_position,iv_rule_time;
	static ScrollView sv_rules;
	/**
	 * -1 means no time has been picked yet.
	 */
	static long startTimeInMillies = -1,endTimeInMillies =-1;
	static int myPickerStartTime,myPickerStartHour = -1,myPickerStartMinute;
	static int myPickerEndTime,myPickerEndHour = -1,myPickerEndMinute;
	
	
	/**
	 * Builds the rule editor: rule name, time or location mode, position source, the map drawer
	 * and the four connection toggles.
	 */
	public static class SecondFragment extends Fragment//Rules-Fragment
	{
		static ImageView iv_wlan;
		static ToggleButton tb_wlan,tb_bluetooth,tb_mobile,tb_sync;
		View myView_SecondFrag;
		Context context_Second_Frag;
		/**
		 * Null until the matching picker has been confirmed. The duration is only computed once
		 * the other time is non-null.
		 */
		LocalTime myStartTime=null,myEndTime=null;
		TextView tv_map = null;
		ScrollView sv_rules = null;
		TextView tv_position = null,tv_time=null;
		Button bu_show_map = null;
		ImageView iv_bluetooth = null,iv_mobile = null
				,iv_sync = null;
		/**
		 * Holds -1 until both times exist. After that it is the start-to-end span in milliseconds,
		 * always between 0 and one day.
		 */
		long timeDifference = -1;
		/**
		 * These instance fields have the same names as the activity's statics, so inside this
		 * fragment and its listeners they refer to these fields. The statics are not touched here.
		 * startTimeInMillies and endTimeInMillies have no such copy, so they always refer to the
		 * activity's statics.
		 */
		int myPickerStartTime = 0,myPickerStartHour = -1, myPickerStartMinute= 0;
		int myPickerEndTime = 0, myPickerEndHour = -1, myPickerEndMinute = 0;
		
		@Override
		public View onCreateView(LayoutInflater a_inflater, ViewGroup a_container
				,Bundle savedInstanceState)
		{
   		   	// Takes the context from the container, so this expects a non-null container.
   		   	context_Second_Frag = a_container.getContext();
   		   	myView_SecondFrag = a_inflater.inflate(R.layout.main_rules, a_container, false);
   		    // The views are published through the activity's statics so code outside the fragment
   		    // can reach them. Each call overwrites them with the views of the latest inflated
   		    // layout.
   		    myView = myView_SecondFrag;
   		    ll_time =(LinearLayout)myView_SecondFrag.findViewById(R.id.linearlayout_time_rule);
   		    ll_location =(LinearLayout)myView_SecondFrag.findViewById(R.id.linearlayout_location);
   		    ll_which_rule =(LinearLayout)myView_SecondFrag.findViewById(R.id.linearlayout_which_rules);
   		    ll_which_deactivated =(LinearLayout)myView_SecondFrag.findViewById(R.id.linearlayout_which_deactivated);
   		    ll_location_control = (LinearLayout)myView_SecondFrag.findViewById(R.id.linearlayout_rule_location);
   		    ll_time_control = (LinearLayout)myView_SecondFrag.findViewById(R.id.linearlayout_time_control);
   		    // All rule sections start hidden. Entering a name, choosing a mode or setting times
   		    // reveals them step by step.
   		    ll_time.setVisibility(View.GONE);
   		    ll_location.setVisibility(View.GONE);
   		    ll_which_rule.setVisibility(View.GONE);
   		    ll_which_deactivated.setVisibility(View.GONE);
   		    
   		    ed_newrulename= (EditText)myView_SecondFrag.findViewById(R.id.edittext_rulename);
   		    tb_position = (ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_rulepos);
   		    tb_time = (ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_rule_time);
   		    tb_current_position = (ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_current_position1);
   		    tb_marker_position = (ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_marker_position1);
   		    tv_new_position = (TextView)myView_SecondFrag.findViewById(R.id.textview_marker_position1);
   		    tv_current_position = (TextView)myView_SecondFrag.findViewById(R.id.textview_current_position1);
   		    tb_current_position_sd = (ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_current_position2);
   		    tb_marker_position_sd = (ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_marker_position2);
   		    tv_new_position_sd = (TextView)myView_SecondFrag.findViewById(R.id.textview_marker_position2);
   		    tv_current_position_sd = (TextView)myView_SecondFrag.findViewById(R.id.textview_current_position2);
   		    sd_map = (SlidingDrawer)myView_SecondFrag.findViewById(R.id.slidingdrawer_map);
   		    bu_show_map= (Button)myView_SecondFrag.findViewById(R.id.button_show_map);
   		    tv_map = (TextView)myView_SecondFrag.findViewById(R.id.textview_map);
   		    sv_rules = (ScrollView)myView_SecondFrag.findViewById(R.id.scrollview_rules);

   		    bu_starttime =(Button)myView_SecondFrag.findViewById(R.id.button_starttime);
   		    bu_endtime =(Button)myView_SecondFrag.findViewById(R.id.button_endtime);
   		    iv_rule_position = (ImageView)myView_SecondFrag.findViewById(R.id.imageview_ruleposition);
   		    iv_rule_time= (ImageView)myView_SecondFrag.findViewById(R.id.imageview_ruletime);
   		    tv_start_time= (TextView)myView_SecondFrag.findViewById(R.id.textview_starttime);
   		    tv_end_time= (TextView)myView_SecondFrag.findViewById(R.id.textview_endtime);
   		    tv_position = (TextView)myView_SecondFrag.findViewById(R.id.textview_ruleposition);
   		    tv_time = (TextView)myView_SecondFrag.findViewById(R.id.textview_ruletime);
   		    tv_start_and_endtime= (TextView)myView_SecondFrag.findViewById(R.id.textview_startendtime);
   		    tb_monday=(ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_monday);
   		    tb_tuesday=(ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_tuesday);
   		    tb_wednesday=(ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_wednesday);
   		    tb_thursday=(ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_thursday);
   		    tb_friday=(ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_friday);
   		    tb_saturday=(ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_saturday);
   		    tb_sunday=(ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_sunday);
   		    iv_wlan = (ImageView)myView_SecondFrag.findViewById(R.id.imageview_wlan_01);
   		    tb_wlan = (ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_wlan_01);
   		    iv_bluetooth = (ImageView)myView_SecondFrag.findViewById(R.id.imageview_bluetooth_01);
   		    tb_bluetooth= (ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_bluetooth_01);
   		    iv_mobile = (ImageView)myView_SecondFrag.findViewById(R.id.imageview_mobile_01);
   		    tb_mobile= (ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_mobile_01);
   		    iv_sync = (ImageView)myView_SecondFrag.findViewById(R.id.imageview_sync);
   		    tb_sync= (ToggleButton)myView_SecondFrag.findViewById(R.id.togglebutton_sync);
   		    
   		    // The "--" placeholder marks a time as not yet chosen. The pickers test for it with
   		    // contains("--"), so any new label text must not contain "--".
   		    tv_start_time.setText("--:-- h");
	   		tv_end_time.setText("--:-- h");
   		    
   		    // Blocks scrolling of the rules list while the map drawer is open
   		    sv_rules.setOnTouchListener(new View.OnTouchListener(){
		 		 @Override
				 public boolean onTouch(View a_view, MotionEvent a_event) 
		 		 {
		 			 // Returning true consumes the touch so the ScrollView does not scroll.
		 			 // Returning false lets it handle the touch normally.
		 			 if (scrollEnable ==true)
		 				 return false;
		 			 else
							return true; 
		 		 }
		 	 });
   		    
   		  sd_map.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener(){
	 			@Override
	 			public void onDrawerOpened() {
	 				if (sd_map.isOpened())
	 				{
	 					my_bar.setDisplayShowCustomEnabled(false);
	 					my_bar.getCustomView().setVisibility(View.GONE);
	 		 		      my_bar.setDisplayShowTitleEnabled(true);
	 		 			  my_bar.setDisplayShowHomeEnabled(true);
	 		 			  
	 		 				my_bar.setTitle(getString(R.string.str_back));
	 		 				my_bar.setIcon(R.drawable.icon_back);
	 		 				my_bar.setDisplayHomeAsUpEnabled(true);
	 					// Blocks the rules list from scrolling while the map drawer is on top.
	 					scrollEnable = false;

	 					my_bar.setDisplayHomeAsUpEnabled(false);
	 					// These items stay hidden until the close listener rebuilds the action
	 					// bar.
	 					hideOption(R.id.new_rule);
						hideOption(R.id.refresh);
						hideOption(R.id.exit);
	 				}

	 			}
	 		});

	   	     sd_map.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener(){

				@Override
				public void onDrawerClosed() {
					// Scrolling is re-enabled only once the drawer really reports closed.
					if (sd_map.isOpened()==false)
						scrollEnable = true;
					
					// Restores the action bar that fits the current state, since the open listener
					// replaced it with the back title and hid the menu items.
					if (new_rule_is_activ==true)
						setNewRuleActionbar();
					else
						setNormalActionBar();
					
				}
	    	  
	      });

               	     
	       initMapOSM(myView_SecondFrag);

                      		   
	       // EditText
	       
               
               ed_newrulename.addTextChangedListener(new TextWatcher()
               {
            	   @Override
            	   public void afterTextChanged(Editable a_text) 
            	   {
            		   // Only the first edit matters. Once new_rule_is_activ is set, later typing
            		   // no longer touches the action bar or the rule choice.
            		   if (new_rule_is_activ == false)
            		   {
            			   String my_text = ed_newrulename.getText().toString();
            			   // An empty name does not start new-rule mode, so clearing the field
            			   // leaves the layout as it is.
            			   if((my_text != null) & (my_text.length() >0))
            			   {
            				   setNewRuleActionbar();
            				   
            				   	startAmimFadeIn(ll_which_rule);
                 	   			ll_which_rule.setVisibility(View.VISIBLE);
            			   }
            		   }
            				   
            	   }

				  @Override
				  public void beforeTextChanged(CharSequence a_s, int a_start,int a_count, int a_after) {}

				  @Override
				  public void onTextChanged(CharSequence a_s, int a_start,int a_before, int a_count) {}

            	   
                  }
               );
               
               
               
               tb_time.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton a_buttonView,
							boolean a_isChecked) {
						
						if(a_isChecked==true)
	        	         {
							startAmimFadeIn(ll_time);
	        	          ll_time.setVisibility(View.VISIBLE);
	        	          startAmimFadeOut(ll_location_control);
         	              ll_location_control.setVisibility(View.GONE);
     	                  ll_location_control.setVisibility(View.GONE);
     	                 ll_location.setVisibility(View.GONE);
     	                 // Unchecking the position toggle runs its else branch. That branch sees
     	                 // tb_time already checked, so it leaves ll_which_deactivated visible.
     	                 tb_position.setChecked(false);
     	                iv_rule_position.setBackgroundColor(WLAN_o_MaticActivity.context.getResources().getColor(R.color.light_grey));
     	               iv_rule_time.setBackgroundColor(WLAN_o_MaticActivity.context.getResources().getColor(R.color.light_blue));
     	                 
        	             }
        	             else
        	             {
        	                 startAmimFadeOut(ll_time);
        	            	 ll_time.setVisibility(View.GONE);
        	            	 startAmimFadeIn(ll_location_control);
         	            	 ll_location_control.setVisibility(View.VISIBLE);
        	                iv_rule_time.setBackgroundColor(WLAN_o_MaticActivity.context.getResources().getColor(R.color.light_grey));
        	                // The summary is hidden only when neither time nor location mode is
        	                // on.
        	                if (tb_position.isChecked()==false)
        	                {
        	                	startAmimFadeOut(ll_which_deactivated);
        	                	ll_which_deactivated.setVisibility(View.GONE);
        	                }
        	             }
						if(new_rule_is_activ==false)
        	            	setNewRuleActionbar();
        	             
					}
        	    	   
               });
               
             tb_position.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            	 
				@SuppressWarnings({ "deprecation" })
				@Override
				public void onCheckedChanged(CompoundButton a_buttonView,boolean a_isChecked) {
	        	         if(a_isChecked==true)
	        	         {
	        	        	 iv_rule_time.setBackgroundColor(WLAN_o_MaticActivity.context.getResources().getColor(R.color.light_grey));
	        	        	 startAmimFadeOut(ll_time_control);
	        	        	 // ll_time is only faded out when it is currently shown.
	        	        	 if(ll_time.getVisibility()==View.VISIBLE )
	     	            	{
	     	            		 startAmimFadeOut(ll_time);
		        	        	 ll_time.setVisibility(View.GONE);

	     	            	}
	        	        	 
	        	        	 // The fade-in runs only when the control row is hidden, so it does
	        	        	 // not animate again if already visible.
	        	        	 if (ll_location_control.getVisibility() != View.VISIBLE)
        	        		 {
	        	        		 startAmimFadeIn(ll_location_control);
	        	        		 ll_location_control.setVisibility(View.VISIBLE);
        	        		 }
     	            		 
     	            	 startAmimFadeIn(ll_location);
	        	          ll_location.setVisibility(View.VISIBLE);
	        	          // Time and location modes exclude each other. Unchecking tb_time runs
	        	          // its else branch, which finds tb_position checked and keeps the
	        	          // summary.
	        	          tb_time.setChecked(false);
	        	          iv_rule_position.setBackgroundColor(WLAN_o_MaticActivity.context.getResources().getColor(R.color.light_blue));
	        	          checkPositionProvider();
	        	                   	  
	        	             }
	        	             else
	        	             {
	        	            	 
		        	             startAmimFadeOut(ll_location);
		        	            	 ll_location.setVisibility(View.GONE);
		        	            	 startAmimFadeIn(ll_time_control);
		         	            	 ll_time_control.setVisibility(View.VISIBLE);
		        	            	 iv_rule_position.setBackgroundColor(WLAN_o_MaticActivity.context.getResources().getColor(R.color.light_grey));
		        	            	 if (tb_time.isChecked()==false)
		        	            	 {
		        	            		 startAmimFadeOut(ll_which_deactivated);
		        	            	 	 ll_which_deactivated.setVisibility(View.GONE);	
		        	            	 }
	        	             }
	        	             
	        	        	if(new_rule_is_activ==false)
	        	            	setNewRuleActionbar();

	        	        
					
				}
	    	   
          });
             
             
             bu_show_map.setOnClickListener(new View.OnClickListener() {
		 			
		 		    @Override
		 		    public void onClick(View a_view) 
		 		    {
		 		    	
		 		 	   // The drawer is only opened when it is closed. Its open listener then
		 		 	   // adjusts the action bar.
		 		 	   if (sd_map.isOpened()==false)
		 		 		   sd_map.animateOpen();

		 		    }
		 		   });
             
             tb_current_position.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            	 
	        	 @SuppressWarnings("deprecation")
				@Override
				public void onCheckedChanged(CompoundButton a_buttonView,boolean a_isChecked) {
	        	         if (new_rule_is_activ==false)
	        	            setNewRuleActionbar();
	        	         if (tb_current_position.isChecked()==true)
	        	         {
	        	            
	        	             // The current and marker toggles exclude each other, and each has a
	        	             // copy inside the map drawer. setChecked on the copy fires that
	        	             // copy's listener, which sets this button back to the same state.
	        	             // CompoundButton ignores an unchanged state, so the round trip stops
	        	             // there.
	        	             tb_marker_position.setChecked(false);
	        	             tb_marker_position_sd.setChecked(false);
	        	             tb_current_position_sd.setChecked(true);
	        	             
	        	             if (sd_map.isOpened() ==false)
	        	                sd_map.animateOpen();
	        	         }
	        	         else 
	        	         {
	        	        	 
	        	        	 tb_current_position_sd.setChecked(false);
	        	        	
	        	         }
	        	         // The summary appears only when location mode is on and the current
	        	         // position is chosen as the source.
	        	         if ((tb_current_position.isChecked()& tb_position.isChecked())==true)
	        	         {
	        	        	 startAmimFadeIn(ll_which_deactivated);
	        	          ll_which_deactivated.setVisibility(View.VISIBLE);
	        	         }
					
				}
	    	   
        	 });
             
             //ToggleButton
             
              tb_marker_position.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
              {
            	   
              			@Override
              			public void onCheckedChanged(CompoundButton a_buttonView,boolean a_isChecked) {
              				
              					  
        	        	         
        	        	         if (tb_marker_position.isChecked()==true)
        	        	         {
        	        	        	 // Mirror of the current-position handler: the marker choice
        	        	        	 // unchecks both current toggles and checks the drawer copy of
        	        	        	 // the marker toggle.
        	        	        	 tb_current_position.setChecked(false);
        	        	        	 tb_current_position_sd.setChecked(false);
        	        	        	 tb_marker_position_sd.setChecked(true);
        	        	        	 
        	        	        	 if (sd_map.isOpened() ==  false)
        	        	        	 {
        	        	        		 // The hint to place a marker is set only when this toggle
        	        	        		 // opens the drawer.
        	        	        		 tv_map.setText(context.getResources().getString(R.string.str_place_a_marker));
        	        	        	   	 sd_map.animateOpen();
        	        	        	 }
        	        	        	 
        	        	         }
        	        	         else 
        	        	         {
        	        	        	 tb_marker_position_sd.setChecked(false);
        	        	         }
        	        	         if (new_rule_is_activ==false)
 	        	            	setNewRuleActionbar();
              			}

              		 });
              
              tb_current_position_sd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
           	 
        	 		@Override
        	 		public void onCheckedChanged(CompoundButton a_buttonView, boolean a_isChecked) {
        	        	         
        	        	         if (tb_current_position_sd.isChecked()==true)
        	        	         {
        	        	        	 tv_map.setText(context.getResources().getString(R.string.str_place_a_marker));
        	        	             tb_marker_position.setChecked(false);
        	        	             tb_marker_position_sd.setChecked(false);
        	        	            tb_current_position.setChecked(true);
        	        	             
        	        	         }
        	        	         else 
        	        	        	 tb_current_position.setChecked(false);
        	        	         
        	        	        // While the drawer is open, the drawer listeners own the action
        	        	        // bar. It is only switched here when the drawer is closed;
        	        	        // otherwise the close listener does it.
        	        	        if ((new_rule_is_activ==false)&&(sd_map.isOpened()==false) )
	        	            	    setNewRuleActionbar();
					
				}
	    	   
        	 });
              
              
              tb_marker_position_sd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
           	   
					@Override
					public void onCheckedChanged(CompoundButton a_buttonView,boolean a_isChecked) {
	        	         
	        	         if (tb_marker_position_sd.isChecked()==true)
	        	         {
	        	        	 tb_current_position.setChecked(false);
	        	        	 tb_current_position_sd.setChecked(false);
	        	        	 tb_marker_position.setChecked(true);
	        	         }
	        	         else 
	        	        	 tb_marker_position.setChecked(false);
	        	        if ((new_rule_is_activ==false)&&(sd_map.isOpened()==false) )
    	            	    setNewRuleActionbar();
					
				}
	    	   
       	 });
              
             //AlertDialogs
             
             bu_starttime.setOnClickListener(new View.OnClickListener() {
 			
 		    @Override
 		    public void onClick(View a_view) 
 		    {
 		    	// The time buttons do nothing unless time mode is selected.
 		    	if (tb_time.isChecked()==false)
 		    		return;
 		    	
 		    	if (new_rule_is_activ==false)
	            	setNewRuleActionbar();

 		    	// Cleared before the dialog opens. If the dialog is dismissed without a choice,
 		    	// this stays 0 while the hour and minute fields keep the previous pick.
 		    	myPickerStartTime = 0;

 		    	LocalTime myTime = new LocalTime(LocalTime.now());
 		    	
 		    	int myStartHour = myTime.getHourOfDay();
 		    	int myStartMinute = myTime.getMinuteOfHour();
 		    	// -1 means no time has been picked yet, so the dialog opens at the current time.
 		    	// After a pick it reopens at the last chosen time.
 		    	if (myPickerStartHour != -1)
 		    	{
 		    		myStartHour = myPickerStartHour;
 		    		myStartMinute = myPickerStartMinute;
 		    	}

		 		    	TimePickerDialog  mTimePicker = new TimePickerDialog(WLAN_o_MaticActivity.context, TimePickerDialog.THEME_HOLO_LIGHT,new TimePickerDialog.OnTimeSetListener(){
		 					@SuppressWarnings("deprecation")
							@Override
		 		            public void onTimeSet(TimePicker a_timePicker, int a_selectedHour, int a_selectedMinute) {
		 		                // Stores the time as minutes since midnight, so 7:05 becomes 425.
		 		                // It is only used for the equality test against the end time.
		 		                myPickerStartTime = (a_selectedHour*60)+a_selectedMinute;
		 		                myPickerStartHour = a_selectedHour;
		 		                myPickerStartMinute = a_selectedMinute;
		 		               myStartTime = new LocalTime(a_selectedHour,a_selectedMinute);
		 		                // Milliseconds since midnight, so 7:05 becomes 25500000. This is
		 		                // the value used for the duration calculation.
		 		                startTimeInMillies = myStartTime.getMillisOfDay();
		 		  
		 		               // Stays null until an end time exists. The summary branch below is
		 		               // only reached once the end label no longer shows "--", and that
		 		               // happens in the same callback that sets myEndTime.
		 		               String myDurationString = null;
			 		                if (myEndTime!=null )
			 		                {
			 		                	// Wraps an end time earlier than the start into the next
			 		                	// day. For example, start 22:00 is 79200000 ms and end
			 		                	// 06:00 is 21600000 ms. The difference is -57600000, plus
			 		                	// 86400000 gives 28800000, which shows as "08:00 h". The
			 		                	// difference is always below one day, so the "% 24" on the
			 		                	// hours never changes the result.
			 		                	timeDifference = endTimeInMillies - startTimeInMillies;
			 		                	if (timeDifference <0)
			 		                		 timeDifference = 86400000+timeDifference;
			 		                	// Splits milliseconds into hours and minutes. For example,
			 		                	// 30600000 ms gives 30600000 / 60000 = 510 minutes, and
			 		                	// 510 % 60 = 30, while 30600000 / 3600000 = 8, so the
			 		                	// result is "08:30 h".
			 		                	long diffMinutes = timeDifference / (60 * 1000) % 60;
			 		                	long diffHours = timeDifference / (60 * 60 * 1000) % 24;
			 		                	myDurationString =String.format("%02d:%02d h",diffHours,diffMinutes );
			 		                }
		 		               
			 		               String myStartMinuteString;
			 		               // Pads single-digit minutes, so 7 is shown as "07".
			 		               // myPickerStartMinute was just set to a_selectedMinute, so both
			 		               // hold the same value here.
			 		               if (myPickerStartMinute <10)
		 		                	myStartMinuteString = "0"+getStringFromInt(a_selectedMinute);
			 		               else
			 		            	myStartMinuteString = getStringFromInt(a_selectedMinute);

			 		               tv_start_time.setText(a_selectedHour+":"+myStartMinuteString+" h");
		 		                // myPickerEndTime is 0 until an end time is picked. A start of
		 		                // 00:00 picked before any end therefore takes this "times are
		 		                // equal" branch.
		 		                if (myPickerStartTime == myPickerEndTime)
		                         {
		                        	 tv_start_and_endtime.setTextColor(context.getResources().getColor(R.color.orange));
		                        	 tv_start_and_endtime.setText(context.getResources().getString(R.string.str_time_are_equal));  
		                         }
		 		               else if (tv_end_time.getText().toString().contains("--"))
	                	   				tv_start_and_endtime.setText(context.getResources().getString(R.string.str_set_endtime));
		                         else 
		    	                   {
		                        	 String myEndMinuteString;
			 		               	if (myPickerEndMinute <10)
			 		                	myEndMinuteString = "0"+getStringFromInt(myPickerEndMinute);
			 		               	else
			 		               		myEndMinuteString = getStringFromInt(myPickerEndMinute);
			 		               	
		                        	 // The summary is built from the stored picker fields of both
		                        	 // times, so it always shows the latest start and end
		                        	 // together.
		                        	 tv_start_and_endtime.setText(context.getResources().getString(R.string.str_wlan_off_between)+" "+myPickerStartHour+":"+myStartMinuteString+"h "+context.getResources().getString(R.string.str_and)+" "+myPickerEndHour+":"+myEndMinuteString+"h "+context.getResources().getString(R.string.str_off)+"\n"+context.getResources().getString(R.string.str_duration)+" "+myDurationString);                                  
		                        	 startAmimFadeIn(ll_which_deactivated);
		                             ll_which_deactivated.setVisibility(LinearLayout.VISIBLE);
		                        	  // Posted so the scroll runs after the newly visible summary
		                        	  // has been laid out. Scrolling immediately would stop short
		                        	  // of its bottom.
		                        	  sv_rules.post(new Runnable() {        
		                                 @Override        
		                                 public void run() {                
		                                    sv_rules.fullScroll(ScrollView.FOCUS_DOWN);            
		                                  }    
		                              }); 
		                         }
		 		            }
	 		            	}, myStartHour,myStartMinute, true);//Yes 24 hour time
		 		    	
		 		    	mTimePicker.setTitle(context.getResources().getString(R.string.str_set_start_time));
		 		    	mTimePicker.show(); 

 		    }
 		   });
             
             bu_endtime.setOnClickListener(new View.OnClickListener() {
      			
      		    @Override
      		    public void onClick(View a_view) 
      		    {
      		    	
      		    	if (tb_time.isChecked()==false)
      		    		return;
      		    
      		    	if (new_rule_is_activ==false)
 	            	setNewRuleActionbar();
 		    		myPickerEndTime = 0;

 		    		LocalTime myTime = new LocalTime(LocalTime.now());
 		    		int myEndHour = myTime.getHourOfDay(); 
 		    		int myEndMinute = myTime.getMinuteOfHour();
 		    		// Same -1 rule as the start button: the dialog opens at the current time until
 		    		// an end time has been picked.
 		    		if (myPickerEndHour!=-1)
 		    		{
 		    			myEndHour = myPickerEndHour;
 		    			myEndMinute = myPickerEndMinute;
 		    		}

 		    			TimePickerDialog  mTimePicker = new TimePickerDialog(WLAN_o_MaticActivity.SecondFragment.this.context_Second_Frag,TimePickerDialog.THEME_HOLO_LIGHT,new TimePickerDialog.OnTimeSetListener(){
 		    				@SuppressWarnings("deprecation")
 		    				@Override
 		    				public void onTimeSet(TimePicker a_timePicker, int a_selectedHour, int a_selectedMinute) {
 		    					myPickerEndTime = (a_selectedHour*60)+a_selectedMinute;
 		    					myPickerEndHour = a_selectedHour;
		 		                myPickerEndMinute = a_selectedMinute;
 		    					
 		    					myEndTime = new LocalTime(a_selectedHour,a_selectedMinute);
 		    					endTimeInMillies = myEndTime.getMillisOfDay();
			 		                
 		    					String myDurationString = null;
 		    					if (myStartTime!=null )
 		    					{
 		                        	// Same overnight wrap as in the start handler: an end before
 		                        	// the start counts into the next day, so 23:30 to 00:15 gives
 		                        	// 45 minutes.
 		                        	timeDifference = endTimeInMillies - startTimeInMillies;
 		                        	if (timeDifference <0)
 		                        		 timeDifference = 86400000+timeDifference;
 		                        	long diffMinutes = timeDifference / (60 * 1000) % 60;
 		                        	long diffHours = timeDifference / (60 * 60 * 1000) % 24;
 		                        	myDurationString =String.format("%02d:%02d h",diffHours,diffMinutes );
 		                        }
 		    					String myEndMinuteString;
	 		               	if (myPickerEndMinute <10)
	 		                	myEndMinuteString = "0"+getStringFromInt(myPickerEndMinute);
	 		               	else
	 		               		myEndMinuteString = getStringFromInt(myPickerEndMinute);
	 		               	
 		    					tv_end_time.setText(a_selectedHour+":"+myEndMinuteString+" h");
 		    					if (myPickerStartTime == myPickerEndTime)
 		                         {
 		                        	 tv_start_and_endtime.setTextColor(context.getResources().getColor(R.color.orange));
 		                        	 tv_start_and_endtime.setText(context.getResources().getString(R.string.str_time_are_equal));  
 		                         }
 		                         else if (tv_end_time.getText().toString().contains("--"))
 		                         {
 		                        	 tv_start_and_endtime.setTextColor(context.getResources().getColor(R.color.orange));
 		                        	 tv_start_and_endtime.setText(context.getResources().getString(R.string.str_set_endtime));
 		                         }
 		                          
 		                         // The missing-start hint is checked last, so it replaces any
 		                         // message set just above when no start time has been picked yet.
 		                         if (tv_start_time.getText().toString().contains("--"))
 		                         {
 		                        	 tv_start_and_endtime.setTextColor(context.getResources().getColor(R.color.orange));
 		                        	tv_start_and_endtime.setText(context.getResources().getString(R.string.str_set_starttime));
 		                         }
 		                         else 
 		   	                   {
 		                        	String myStartMinuteString;
		 		               	if (myPickerStartMinute <10)
		 		                	myStartMinuteString = "0"+getStringFromInt(myPickerStartMinute);
		 		               	else
		 		               		myStartMinuteString = getStringFromInt(myPickerStartMinute);
		 		               	
 		                        	 tv_start_and_endtime.setText(context.getResources().getString(R.string.str_wlan_off_between)+" "+myPickerStartHour+":"+myStartMinuteString+"h "+context.getResources().getString(R.string.str_and)+" "+myPickerEndHour+":"+myEndMinuteString+"h "+context.getResources().getString(R.string.str_off)+"\n"+context.getResources().getString(R.string.str_duration)+" "+myDurationString);                                  
 		                        	  startAmimFadeIn(ll_which_deactivated);
 		                        	  ll_which_deactivated.setVisibility(LinearLayout.VISIBLE);
 		                        	  
 		                        	  sv_rules.post(new Runnable() {        
 		                                 @Override        
 		                                 public void run() {                
 		                                    sv_rules.fullScroll(ScrollView.FOCUS_DOWN);            
 		                                  }    
 		                                });
 		                         }

 		    				}
 		    			},myEndHour, myEndMinute, true);//Yes 24 hour time
 		    			mTimePicker.setTitle(context.getResources().getString(R.string.str_set_end_time));
 		    			mTimePicker.show(); 
 		    }
 		   });
              
              // The icon background follows the toggle state, blue when checked and grey when not.
              // Any change also enters new-rule mode.
              tb_wlan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
 		   {
 		    
 		    @Override
 		    public void onCheckedChanged(CompoundButton a_buttonView, boolean a_isChecked) 
 		    {
 		    	if (new_rule_is_activ==false)
	            	setNewRuleActionbar();
 		    	if (a_isChecked==true)
 		    	{
 		          iv_wlan.setBackgroundColor(
 		          getResources().getColor(R.color.light_blue));
 		    	}
 		          else
 		          {
 		          iv_wlan.setBackgroundColor(
 		          getResources().getColor(R.color.light_grey));
 		          }
 		    }
 		   });
             
             tb_bluetooth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
  		   {
  		    
  		    @Override
  		    public void onCheckedChanged(CompoundButton a_buttonView, boolean a_isChecked) 
  		    {
  		    	if (new_rule_is_activ==false)
  	            	setNewRuleActionbar();
  		    	if (a_isChecked==true)
 		    	{
  		    		iv_bluetooth.setBackgroundColor(
  		    				getResources().getColor(R.color.light_blue));
 		    	}
  		          else
  		          {
  		        	iv_bluetooth.setBackgroundColor(
  		          getResources().getColor(R.color.light_grey));
  		          }
  		    }
  		   });
             
             tb_mobile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
    		   {

    		    @Override
    		    public void onCheckedChanged(CompoundButton a_buttonView, boolean a_isChecked) 
    		    {
    		    	if (new_rule_is_activ==false)
    	            	setNewRuleActionbar();
    		    	if (a_isChecked==true){
    		    		iv_mobile.setBackgroundColor(getResources().getColor(R.color.light_blue));
    		    	}
    		          else
    		          {
    		          iv_mobile.setBackgroundColor(
    		          getResources().getColor(R.color.light_grey));
    		          }
    		    }
    		   });
             
             tb_sync.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
     		   {
     		    
     		    @Override
     		    public void onCheckedChanged(CompoundButton a_buttonView, boolean a_isChecked) 
     		    {
     		    	if (new_rule_is_activ==false)
 	            	setNewRuleActionbar();
     		    	if (a_isChecked==true){
     		    		iv_sync.setBackgroundColor(getResources().getColor(R.color.light_blue));
     		    	}
     		          else
     		          {
     		          iv_sync.setBackgroundColor(
     		          getResources().getColor(R.color.light_grey));
     		          }
     		    }
     		   });

     		    return myView_SecondFrag;
		}
	}

}
