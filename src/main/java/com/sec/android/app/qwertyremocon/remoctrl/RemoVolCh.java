/*
 * Runs a remote-control screen with channel, volume, number and media buttons spread over two
 * horizontally scrolled pages, and turns each press into a numeric command sent through the shared
 * RemoMainData singleton with sendRemoconMsg. Touches on the scroll view go first to a fling
 * detector and otherwise snap to a page on release. ShowNextFlip keeps the page indicator images,
 * blChVolLayout and the singleton's blIsLayout4DirectChannel flag in step with the visible page,
 * so onResume and other handlers return to the same page. Holding a volume or channel button
 * starts a repeating handler timer that resends the key with true until release, then sends it
 * once with false. Typing channel digits swaps the pre-channel button for an enter button for
 * three seconds, and the power-off tab asks for confirmation in a dialog that closes itself after
 * the same delay.
 */
package com.sec.android.app.qwertyremocon.remoctrl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.qwertyremocon.R;
import com.sec.android.app.qwertyremocon.RemoMainData;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconEventListener;

import java.util.Locale;

/**
 * Acts as its own touch, click and long-click listener for every button and for the scroll view,
 * so each handler dispatches on the view id.
 */
public class RemoVolCh extends Activity implements View.OnTouchListener, View.OnClickListener, View.OnLongClickListener{

	private static final String DBGTAG = "[RemoVolCh] ";

	/**
	 * Pages are counted from 1 to VIEW_NUM, and every page change clamps activeFeature to that
	 * range.
	 */
	private static final int VIEW_NUM = 2;
	/**
	 * Minimum horizontal travel in pixels and minimum speed in pixels per second that onFling
	 * needs before it turns a gesture into a page change.
	 */
	private static final int SWIPE_MIN_DISTANCE = 50;
	private static final int SWIPE_THRESHOLD_VELOCITY = 400;
	
	/**
	 * Repeat period of a held volume or channel key, and the shorter delay before its first
	 * repeat.
	 */
	private static final int nTimerInterval 		= 100;
	private static final int nStartTimerInterval	= 10;
	
	/**
	 * Used both as the time the enter button stays shown after a digit and as the lifetime of the
	 * power-off confirmation dialog.
	 */
	private static final int nChannelEnterTimerInterval	= 3000;
	
	private static final int ALERT_DIALOG_POWEROFF_CONFIRMATION	= 1000;
	
	/**
	 * Bottom tab buttons; only the power-off tab also gets a long-click listener.
	 */
	private static final int[] VolChTabResID	= {	R.id.tab_volch_direct_btn, R.id.tab_volch_connection_btn, R.id.tab_volch_keyboard_btn, R.id.tab_volch_poweroff_btn	};
	
	/**
	 * Each id must exist in whichever layout onCreate loads, because the loop there calls
	 * setOnClickListener on the looked-up view.
	 */
	private static final int[] VolChBtnResID	= {	R.id.volch_num1, R.id.volch_num2, R.id.volch_num3, R.id.volch_num4, R.id.volch_num5, 
														R.id.volch_num6, R.id.volch_num7, R.id.volch_num8, R.id.volch_num9, R.id.volch_dash,
														R.id.volch_num0, R.id.volch_prech, R.id.volch_mute, R.id.volch_chup, R.id.volch_chdown, 
														R.id.volch_source, R.id.volch_volup, R.id.volch_voldown, R.id.volch_enter, 
														R.id.media_blue, R.id.media_green, R.id.media_yellow, R.id.media_red, 
														R.id.media_content, R.id.media_menu, R.id.media_internet, R.id.media_tools, 
														R.id.media_return, R.id.media_info, R.id.media_exit, R.id.media_play, 
														R.id.media_pause, R.id.media_ff, R.id.media_rec, R.id.media_stop, R.id.media_rew,R.id.media_yahoo };
	
	/**
	 * Set by a long press on the power-off tab, which sends the power-off command at once; the
	 * click that follows then skips the confirmation dialog.
	 */
	private boolean blLongPoweroffClick = false;
	/**
	 * True while page 1 is shown and false on page 2; ShowNextFlip derives it from activeFeature
	 * and copies it to the singleton.
	 */
	private boolean blChVolLayout = true;
	
	/**
	 * Id of the held volume or channel button, 0 when none; bStartTimerFlag stays true from the
	 * first post of timerCallback until stopLongClickTimer runs, which keeps a second chain from
	 * starting.
	 */
	private int nCurContinueKey = 0;
	private boolean bStartTimerFlag	= false;
	
	private static final Handler mTimerHandler	= new Handler();
	private static final Handler mTimerHandlerChannelEnter	= new Handler();
	
	private RemoMainData theMainApp = RemoMainData.getInstance();
	
	// Receives remote control events forwarded by the main data object
	private Handler mRemoVolChMsgHandler = new Handler(){
		// Only messages whose what is CALLBACK_TYPE_REMOCTRL are handled; their obj must be a
		// RemoCtrlData, whose fields are unpacked into onRemoCommandResult, and any other what is
		// ignored.
		public void handleMessage(Message msg) {
			switch (msg.what){
				case RemoMainData.CALLBACK_TYPE_REMOCTRL:
					RemoMainData.RemoCtrlData nCurData = (RemoMainData.RemoCtrlData)msg.obj;
					onRemoCommandResult(nCurData.nEventType, nCurData.param1, nCurData.param2, nCurData.param3);
					break;
			}
		}
	};
	
	/**
	 * The flag is set before posting, so a second long click while a chain runs posts nothing; the
	 * first repeat fires after nStartTimerInterval.
	 */
	private void startLongClickTimer()
	{
		if( null != timerCallback && bStartTimerFlag == false )
		{
			bStartTimerFlag	= true;
			if (null != mTimerHandler) 
			{	
				mTimerHandler.postDelayed(timerCallback, nStartTimerInterval);
			}
			System.out.println(DBGTAG + "startLongClickTimer...!!!");
		}
	}
	
	/**
	 * Reposts only while the flag is still set, so a stop that happened inside doLongClickTimer
	 * ends the chain.
	 */
	private void waitLongClickTimer()
	{
		if( null != timerCallback && bStartTimerFlag == true )
		{
			if (null != mTimerHandler) 
			{	
				mTimerHandler.postDelayed(timerCallback, nTimerInterval);
			}
			System.out.println(DBGTAG + "waitLongClickTimer...!!!");
		}
	}

	/**
	 * Cancels any pending repeat and sends the held key's code once with false after its run of
	 * true sends. nCurContinueKey is cleared even when no timer was running, so calls from onPause
	 * with nothing held only reset it.
	 */
	private void stopLongClickTimer()
	{
		if( null != timerCallback && bStartTimerFlag == true )
		{
			if( null != mTimerHandler )
			{
				mTimerHandler.removeCallbacks(timerCallback);
				
				switch( nCurContinueKey )
				{
				case R.id.volch_volup:
					theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_VOLUP, false);
					break;
				case R.id.volch_voldown:
					theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_VOLDOWN, false);
					break;
				case R.id.volch_chup:
					theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_CHUP, false);
					break;
				case R.id.volch_chdown:
					theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_CHDOWN, false);
					break;
				default:
					break;
				}
			}
			bStartTimerFlag = false;
			System.out.println(DBGTAG + "stopLongClickTimer...!!!");
		}
		nCurContinueKey = 0;
	}
	
	// Repeats the held key while the button stays pressed
	private Runnable timerCallback = new Runnable(){
		// Order matters: doLongClickTimer may call stopLongClickTimer, which clears the flag so
		// the waitLongClickTimer call right after it posts nothing.
		public void run() {
			doLongClickTimer();
			System.out.println(DBGTAG + "Timer is working...!!!");
			waitLongClickTimer();
		}
	};
	
	// Swaps the enter button back to pre-channel after channel digit entry times out
	private Runnable timerCallbackChannelEnter = new Runnable(){
		// Posted from onClick after each digit or dash; every new digit removes and reposts it, so
		// the swap happens 3000 ms after the last digit.
		public void run() {
			Log.i("Enter button timer is working...","test");
			findViewById(R.id.volch_prech).setVisibility(View.VISIBLE);
			findViewById(R.id.volch_enter).setVisibility(View.INVISIBLE);
		}
	};
	
	/**
	 * Polls the held button's pressed state instead of waiting for an up event: once released it
	 * stops the timer, otherwise it sends the key's code with true and plays a click and haptic
	 * feedback. Held for one second, volume up gets sends at about 10, 110 and on to 910 ms, ten
	 * true sends in all, then one false send from stopLongClickTimer.
	 */
	private void doLongClickTimer(){
		ImageButton  btn = (ImageButton )findViewById(nCurContinueKey);
		if (!btn.isPressed()) {
			stopLongClickTimer();
		}else{
			switch( nCurContinueKey )
			{
			case R.id.volch_volup:
				theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_VOLUP, true);
				break;
			case R.id.volch_voldown:
				theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_VOLDOWN, true);
				break;
			case R.id.volch_chup:
				theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_CHUP, true);
				break;
			case R.id.volch_chdown:
				theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_CHDOWN, true);
				break;
			default:
				break;
			}
			switch( nCurContinueKey )
			{
			case R.id.volch_volup:
			case R.id.volch_voldown:
			case R.id.volch_chup:
			case R.id.volch_chdown:
				View vw = findViewById(nCurContinueKey);
				vw.playSoundEffect(SoundEffectConstants.CLICK);
				vw.performHapticFeedback(RemoMainData.HAPTIC_FEEDBACK);
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * Only the keyboard status event is acted on: it picks page 1 or 2 from the singleton's flag,
	 * updates the indicators and jumps there without animation, using the same offset formula as
	 * onResume.
	 */
	public void onRemoCommandResult(TvRemoconEventListener.RCEventID nEvtID, int param1, int param2, String param3)
	{
		Log.i("RemoVolCh::onRemoCommandResult","test");
		switch( nEvtID )
		{
		case MSG_TV_STATUS_KEYBOARD:
		{
			if (theMainApp.blIsLayout4DirectChannel){
				activeFeature = 1;
			}
			else{
				activeFeature = 2;
			}
			ShowNextFlip(); 
			flipper.scrollTo((flipper.getMeasuredWidth() * activeFeature)- (flipper.getMeasuredWidth() - nPaddingScroll), 0);
			break;
		}
			
		default:
			break;
		}
	}
	
	HorizontalScrollView flipper;
	private GestureDetector gestureDetector;
	/**
	 * Offset in the page position formula scrollX = page * width - (width - nPaddingScroll); with
	 * width 720, page 1 sits at 300 and page 2 at 1020.
	 */
	final int nPaddingScroll	= 300;
	
	/**
	 * Two pairs of indicator images; ShowNextFlip shows the first pair on page 1 and the second
	 * pair on page 2.
	 */
	private ImageView imgPage_Left1;
	private ImageView imgPage_Left2;
	private ImageView imgPage_Right1;
	private ImageView imgPage_Right2;
	
    /**
     * Turns a fast horizontal fling into a one-page smooth scroll, clamped to pages 1 to VIEW_NUM.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {        
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    try {
                            // A leftward fling of at least 50 pixels at 400 pixels per second or
                            // more moves one page forward, capped at VIEW_NUM; the mirror case
                            // below moves back, floored at 1.
                            if(e1.getX() - e2.getX() >= SWIPE_MIN_DISTANCE && Math.abs(velocityX) >= SWIPE_THRESHOLD_VELOCITY ){
                                    activeFeature = (activeFeature < VIEW_NUM  )?activeFeature+1:VIEW_NUM;
                                    flipper.smoothScrollTo(activeFeature*flipper.getMeasuredWidth() - (flipper.getMeasuredWidth()-nPaddingScroll), 0);
                                    ShowNextFlip();
                                    return true;
                            }
                            else if(e2.getX() - e1.getX() >= SWIPE_MIN_DISTANCE && Math.abs(velocityX) >= SWIPE_THRESHOLD_VELOCITY ){
                                    activeFeature = (activeFeature  > 1 )?activeFeature-1:1;
                                    flipper.smoothScrollTo(activeFeature*flipper.getMeasuredWidth() - (flipper.getMeasuredWidth()-nPaddingScroll), 0);
                                    ShowNextFlip();
                                    return true;
                            }
                    } catch (Exception e) {
                    }
                    // Returning false lets onTouch fall through to its snap-on-release logic.
                    return false;
            }
    }
    /**
     * Stays 0 until the post in onCreate runs after the first layout, then is set to 1.
     */
    private int activeFeature = 0;
    
	/**
	 * Registers with the singleton, loads the US or default layout, wires every listener and
	 * starts on page 1.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 
        super.onCreate(savedInstanceState);
        // Publishes this instance to the singleton; onDestroy clears it again.
        theMainApp.nRemoVolChActivity = this;
        Log.i("RemoVolCh::onCreate - ","test");
        
		int screenOrientation = this.getResources().getConfiguration().orientation;
		Log.i("RemoVolCh::onCreate - screenOrientation = " + screenOrientation,"test");
		
		// The platform requires window features to be requested before setContentView, so this
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only the exact US locale gets the separate layout; any other locale, including other
		// English ones, gets the default.
		if (getResources().getConfiguration().locale.equals(Locale.US))
			setContentView(R.layout.remo_controller_main_layout_us);
		else
			setContentView(R.layout.remo_controller_main_layout);
		
		gestureDetector = new GestureDetector(new MyGestureDetector());
		flipper = (HorizontalScrollView) findViewById(R.id.flipper);
		// The scroll view and the top layout both route touches into onTouch, which feeds the
		// gesture detector first.
		flipper.setOnTouchListener(this);
		
		View vw = findViewById(R.id.topTouchLayout);
		vw.setOnTouchListener(this);
		Log.i("RemoVolCh::onCreate","test");
		// Posted so it runs after the first layout pass; scrollX nPaddingScroll matches the page
		// formula for page 1 at any width, since 1 * width - (width - 300) is 300.
		flipper.post(new Runnable() {
		    public void run() {
		    	flipper.scrollTo(nPaddingScroll, 0);
		    	activeFeature = 1;
		    }
		});
		
		theMainApp.setCurRemoActivity(this);
				
		imgPage_Left1 = (ImageView)findViewById(R.id.page_left1);
        imgPage_Left2 = (ImageView)findViewById(R.id.page_left2);
        imgPage_Right1 = (ImageView)findViewById(R.id.page_right1);
        imgPage_Right2 = (ImageView)findViewById(R.id.page_right2);	
		
		for( int i = 0; i < VolChTabResID.length; ++i )
		{
			View btnView = findViewById(VolChTabResID[i]);
			btnView.setOnClickListener(this);  

			if (VolChTabResID[i] == R.id.tab_volch_poweroff_btn) {
				btnView.setOnLongClickListener(this);
			}
		}

		// Every button gets onClick; only the four volume and channel keys also get onLongClick
		// and are made non-focusable.
		for( int i = 0; i < VolChBtnResID.length; ++i )
		{
			View btnView = findViewById(VolChBtnResID[i]);
			btnView.setOnClickListener(this);
			switch( VolChBtnResID[i] )
			{
			case R.id.volch_volup:
			case R.id.volch_voldown:
			case R.id.volch_chup:
			case R.id.volch_chdown:
				btnView.setOnLongClickListener(this);
				btnView.setFocusable(false);
				break;
			default:
				break;
			}
		}
		
		// ShowNextFlip overwrites this from activeFeature, which is still 0 here and so also gives
		// page 1.
		theMainApp.blIsLayout4DirectChannel = true;
        
		 
		ShowNextFlip();
		// Status messages from the singleton arrive through this handler; onResume registers it
		// again.
		theMainApp.setActivityHandler(mRemoVolChMsgHandler);
		
		theMainApp.bApplicationVisible = true;
		
	}
	
	/**
	 * Power-off sends its command at once and returns false, so the following click still arrives
	 * and is suppressed by blLongPoweroffClick. The volume and channel keys return true, which
	 * keeps the platform from delivering a click on release, so their release is reported only by
	 * stopLongClickTimer.
	 */
	@Override
	public boolean onLongClick(View view) {
		boolean retValue = false;
		switch (view.getId()) {
		case R.id.tab_volch_poweroff_btn:
			System.out.println(DBGTAG + "Power off...!!!");
			blLongPoweroffClick = true;
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_POWEROFF, false); 
			break;
		case R.id.volch_volup:
		case R.id.volch_voldown:
		case R.id.volch_chup:
		case R.id.volch_chdown:
			nCurContinueKey	= view.getId();
			startLongClickTimer();	
			retValue = true;
			break;
		}
		return retValue;
	}

	/**
	 * If the gesture detector takes no fling, an up or cancel snaps to the nearest page and
	 * consumes the event; other actions return false so the scroll view keeps scrolling itself.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		Log.i("Touched!" + event.getAction(),"test");
		 if (gestureDetector.onTouchEvent(event)){
			 return true;
		 }
		  
		 else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL ){
             int featureWidth = flipper.getMeasuredWidth();
             int currentScrollLeft = flipper.getScrollX();
             // Undoes the page offset: with width 720, scrollX 700 becomes 1120, and adding half a
             // width and dividing by 720 gives page 2; scrollX 300 becomes 720 and gives page 1.
             currentScrollLeft = currentScrollLeft + (featureWidth-nPaddingScroll);
             
             // Snap to the nearest page
             activeFeature = ((currentScrollLeft + (featureWidth/2))/featureWidth);
             
             // Clamps results just past either end back to the first or last page.
             if (activeFeature == VIEW_NUM +1 ) {
                     activeFeature = VIEW_NUM;
             }
             if (activeFeature == 0 ) {
                     activeFeature = 1;
             }
             int scrollTo = activeFeature*featureWidth - (featureWidth-nPaddingScroll);

             flipper.smoothScrollTo(scrollTo, 0);
             ShowNextFlip();
             Log.i("activeFeature="+activeFeature + "& featureWidth=" + featureWidth,"test");
             return true;
         }
		 else {
			 Log.i("false - " + event.getAction(),"test");
			 return false;
		 }
	}
	
	/**
	 * Restores the page recorded in the singleton's flag, which onPause and the tab handlers
	 * write, and registers the message handler again.
	 */
	@Override
	protected void onResume() {
		theMainApp.bApplicationVisible = true;
		Log.i("RemoVolCh::Resum","test");
		
		int screenOrientation = this.getResources().getConfiguration().orientation;
		Log.i("RemoVolCh::onResume - screenOrientation = " + screenOrientation,"test");
			
		overridePendingTransition(0, 0);
		 
		theMainApp.setCurrentResID(RemoMainData.GUI_REMO_VOLCH);
		
		
		if (theMainApp.blIsLayout4DirectChannel){
			activeFeature = 1;
		}
		else{
			activeFeature = 2;
		}
		 
		ShowNextFlip();
		
		// Posted because the measured width is only valid after layout; ShowNextFlip above has
		// already updated the indicators.
		flipper.post(new Runnable() {
		    public void run() {
		    	flipper.scrollTo((flipper.getMeasuredWidth() * activeFeature)- (flipper.getMeasuredWidth() - nPaddingScroll), 0);
		    }
		});

		
		
		theMainApp.setActivityHandler(mRemoVolChMsgHandler);

		super.onResume();
	}

	/**
	 * Stopping the timer first sends the false release for a key still held when the screen
	 * leaves; the current page is then saved for onResume.
	 */
	@Override
	protected void onPause() {
		stopLongClickTimer();
		theMainApp.blIsLayout4DirectChannel = blChVolLayout;
		theMainApp.bApplicationVisible = false;
		super.onPause();
	}

	
	
	private Dialog mCurAlertDlg	= null;
	
	private CountDownTimer mAlertDlgTimer = null;
	
	/**
	 * Runs on every showDialog, unlike onCreateDialog, so each showing cancels any older countdown
	 * and starts a new 3000 ms auto-dismiss; the 50 ms tick does nothing.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		
		// Kept so the countdown's onFinish dismisses whichever dialog was shown last.
		mCurAlertDlg	= dialog;
		
		switch( id )
		{
		case ALERT_DIALOG_POWEROFF_CONFIRMATION:
			
			if( null != mAlertDlgTimer )
			{
				mAlertDlgTimer.cancel();
			}
			// Dismiss the confirmation dialog automatically after a timeout
			mAlertDlgTimer = new CountDownTimer(nChannelEnterTimerInterval, 50)
			{
				@Override
				public void onFinish()
				{
					if( null != mCurAlertDlg )
					{
						mCurAlertDlg.dismiss();
					}
				}
				
				@Override
				public void onTick(long millisUntilFinished)
				{
				}
			}.start();
			break;
		}
	}

	/**
	 * The platform builds each dialog id once and reuses it for later showDialog calls; ids other
	 * than the power-off confirmation return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		Dialog dialog = null;
		
	    LayoutInflater factory = LayoutInflater.from(this);
		
	    switch( id )
		{
		case ALERT_DIALOG_POWEROFF_CONFIRMATION:
		{
			  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		      final View customBody = factory.inflate(R.layout.remo_alert_layout, null);
		      
		      final TextView alertText = (TextView)customBody.findViewById(R.id.remo_alert_text);
		      alertText.setText(R.string.remo_connect_PoweroffConfirm);
		      
		      builder.setView(customBody);
		      // Only OK sends the power-off command; cancel and back just close the dialog.
		      builder.setPositiveButton(R.string.alertdialog_ok, new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int arg1) {
		            System.out.println(DBGTAG + "Power off...!!!");
		            theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_POWEROFF, false); 
		        }});
		      
		      builder.setNegativeButton(R.string.alertdialog_cancel, new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int arg1) {}
		      });
		      
		      builder.setCancelable(true);
		      builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			      public void onCancel(DialogInterface arg0) {}
		      });
		      
		      dialog = builder.create();
			break;
		}
		}
		
		return dialog;
	}

	
	/**
	 * Makes two passes over the id: the first sends the button's code and decides on haptic
	 * feedback, which unknown ids turn off; the second adds follow-up UI for digit entry and for
	 * some media keys.
	 */
	@Override
	public void onClick(View v) {
		boolean bHapticEnable	= true;
		switch( v.getId() ) {
		case R.id.volch_num6:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_NUM6, false);
			break;
		case R.id.volch_num7:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_NUM7, false);
			break;
		case R.id.volch_num8:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_NUM8, false);
			break;
		case R.id.volch_num9:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_NUM9, false);
			break;
		case R.id.volch_num0:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_NUM0, false);
			break;
		case R.id.volch_num1:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_NUM1, false);
			break;
		case R.id.volch_num2:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_NUM2, false);
			break;
		case R.id.volch_num3:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_NUM3, false);
			break;
		case R.id.volch_num4:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_NUM4, false);
			break;
		case R.id.volch_num5:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_NUM5, false);
			break;
		case R.id.media_rew:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_REW, false); 
			break;
		case R.id.media_pause:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_PAUSE, false); 
			break;
		case R.id.media_ff:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_FF, false); 
			break;
		case R.id.media_rec:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_REC, false); 
			break;
		case R.id.media_play:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_PLAY, false); 
			break;
		case R.id.media_stop:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_STOP, false); 
			break;
		case R.id.media_yahoo:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_YAHOO, false);
			
			// Saves the current page to the singleton before switching screens.
			theMainApp.blIsLayout4DirectChannel	= blChVolLayout;
			theMainApp.blIsYahooButtonClicked = true;
			
			theMainApp.startActivity(this, RemoMainData.GUI_REMO_DIRECT);
			break;
		case R.id.tab_volch_poweroff_btn:
			// Skipped once a long press has sent power-off, since onLongClick sets this flag just
			// before the click arrives.
			if(blLongPoweroffClick == false)
			{
				showDialog(ALERT_DIALOG_POWEROFF_CONFIRMATION);
			}
			blLongPoweroffClick = false;
			break;
		case R.id.tab_volch_direct_btn:
			// Saves the current page before opening the screen GUI_REMO_DIRECT.
			theMainApp.blIsLayout4DirectChannel = blChVolLayout;
			theMainApp.startActivity(this, RemoMainData.GUI_REMO_DIRECT);
			break;
		case R.id.tab_volch_keyboard_btn:
			// Marks the keyboard as user-started and requests status before opening the screen
			// GUI_REMO_KEYBOARD.
			theMainApp.setUserStartKeyboard(true);
			theMainApp.requestTVStatus();
			theMainApp.startActivity(this, RemoMainData.GUI_REMO_KEYBOARD);
			break;
		case R.id.tab_volch_connection_btn:
			finish();
			break;
		case R.id.media_content:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_CONTENT, false); 
			break;
		case R.id.media_menu:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_MENU, false); 
			break;
		case R.id.media_internet:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_INTERNET, false); 
			break;
		case R.id.media_tools:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_TOOLS, false); 
			break;
		case R.id.media_return:  
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_RETURN, false); 
			break;
		case R.id.media_info:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_INFO, false); 
			break;
		case R.id.media_exit:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_EXIT, false); 
			break;
		case R.id.media_red:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_RED, false); 
			break;
		case R.id.media_green:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_GREEN, false); 
			break;
		case R.id.media_yellow:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_YELLOW, false); 
			break;
		case R.id.media_blue:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_BLUE, false); 
			break;
		case R.id.volch_volup:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_VOLUP, false);
			break;
		case R.id.volch_voldown:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_VOLDOWN, false); 
			break;
		case R.id.volch_chup:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_CHUP, false); 
			break;
		case R.id.volch_chdown:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_CHDOWN, false); 
			break;
		case R.id.volch_dash:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_DASH, false);
			break;
		case R.id.volch_prech:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_PRECH, false);
			break;
		case R.id.volch_enter:
			// Sends enter and restores pre-channel at once; a channel-enter timeout that fires
			// later only repeats the same swap.
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_ENTER, false);
			findViewById(R.id.volch_prech).setVisibility(View.VISIBLE);
			findViewById(R.id.volch_enter).setVisibility(View.INVISIBLE);
			break;
		case R.id.volch_mute:
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_MUTE, false); 
			break;
		case R.id.volch_source: 
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_SOURCE, false);
			// The chained assignment sets both the local and the singleton flag to false, so
			// onResume later shows page 2.
			theMainApp.blIsLayout4DirectChannel	= blChVolLayout = false;
			
			theMainApp.startActivity(this, RemoMainData.GUI_REMO_DIRECT);
			break;
		default:
			bHapticEnable	= false;
			break;
		}
		
		if(bHapticEnable)	v.performHapticFeedback(RemoMainData.HAPTIC_FEEDBACK);
		
		switch( v.getId() ) {
		case R.id.volch_num6:
		case R.id.volch_num7:
		case R.id.volch_num8:
		case R.id.volch_num9:
		case R.id.volch_num0:
		case R.id.volch_num1:
		case R.id.volch_num2:
		case R.id.volch_num3:
		case R.id.volch_num4:
		case R.id.volch_num5:
		case R.id.volch_dash:
			// A digit or dash shows enter in place of pre-channel and restarts the 3000 ms
			// timeout; typing 1 then 2 within three seconds keeps enter visible until 3000 ms
			// after the 2.
			findViewById(R.id.volch_prech).setVisibility(View.INVISIBLE);
			findViewById(R.id.volch_enter).setVisibility(View.VISIBLE);
			if( null != mTimerHandlerChannelEnter) 
			{
				mTimerHandlerChannelEnter.removeCallbacks(timerCallbackChannelEnter);
				mTimerHandlerChannelEnter.postDelayed(timerCallbackChannelEnter, nChannelEnterTimerInterval);
			}
			break;
		case R.id.media_content:
		case R.id.media_menu:
		case R.id.media_internet:
		case R.id.media_tools:
		case R.id.media_info:
			
			// These media keys also force page 1 in both flags and request status before opening
			// the screen GUI_REMO_DIRECT; return and exit are not listed, so they only send their
			// code.
			theMainApp.blIsLayout4DirectChannel	= true;
			blChVolLayout = true;
			theMainApp.requestTVStatus();
			theMainApp.startActivity(this, RemoMainData.GUI_REMO_DIRECT);
			break;
		}
	}

	/**
	 * Clears the reference set in onCreate.
	 */
	@Override
	protected void onDestroy() {
		System.out.println("RemoColCh onDestroy ");
		theMainApp.nRemoVolChActivity = null;
		super.onDestroy();
	}
	
	/**
	 * An instance recreated from saved state closes itself right after the platform restores its
	 * views.
	 */
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        finish();
    }
	
    /**
     * Maps activeFeature to the layout flag, page 2 giving false and any other value, 0 included,
     * giving true, then swaps the indicator pairs and writes the flag to the singleton; every page
     * change calls it to keep these in step.
     */
    private void ShowNextFlip(){
    	if (activeFeature == 2){
    		blChVolLayout = false;
    	}else{
    		blChVolLayout = true;
    	}
    	
    	if (blChVolLayout)
    	{
    		imgPage_Left2.setVisibility(View.INVISIBLE);
    		imgPage_Right2.setVisibility(View.INVISIBLE);
    		imgPage_Left1.setVisibility(View.VISIBLE);
    		imgPage_Right1.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		imgPage_Left1.setVisibility(View.INVISIBLE);
    		imgPage_Right1.setVisibility(View.INVISIBLE);
    		imgPage_Left2.setVisibility(View.VISIBLE);
    		imgPage_Right2.setVisibility(View.VISIBLE);
    	}
    	
    	theMainApp.blIsLayout4DirectChannel = blChVolLayout;

    }
	
	
}
