/*
 * Shows a full-screen remote-control keypad and turns each button press into a fixed integer code
 * sent through the RemoMainData singleton's sendRemoconMsg. Holding an arrow button starts a
 * repeat loop: onLongClick records the button, startLongClickTimer posts timerCallback, and each
 * tick calls doLongClickTimer to send the code with true, then waitLongClickTimer schedules the
 * next tick. The loop ends through stopLongClickTimer, either when the button is released or when
 * the activity pauses, and that call sends the same code once with false. Touches on the buttons
 * and on the main layout feed a GestureDetector whose onFling turns swipes into direction codes,
 * choosing between two code sets by the device status. The activity registers
 * mRemoDirectMsgHandler with the singleton so that status results can switch between the channel
 * and media panels.
 */
package com.sec.android.app.qwertyremocon.remoctrl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;

import com.sec.android.app.qwertyremocon.R;
import com.sec.android.app.qwertyremocon.RemoMainData;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconApi;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconEventListener;

public class RemoDirect extends Activity  implements  View.OnClickListener, View.OnTouchListener, View.OnLongClickListener  {
    
    private static final String DBGTAG = "[RemoDirect] ";
    /**
     * onCreate gives every id here the click and touch listeners, and gives the four arrow ids the
     * long-click listener as well; each id must exist in both layouts onCreate may inflate,
     * because the found view is used directly.
     */
    private static final int[] DirectBtnResID = {
        R.id.volch_num0, 
        R.id.volch_num1, 
        R.id.volch_num2,
        R.id.volch_num3, 
        R.id.volch_num4,
        R.id.volch_num5,
        R.id.volch_num6,
        R.id.volch_num7,
        R.id.volch_num8,
        R.id.volch_num9,
        R.id.direct_red,
        R.id.direct_green,
        R.id.direct_yellow,
        R.id.direct_blue,
        R.id.direct_ok,
        R.id.direct_up,
        R.id.direct_left,
        R.id.direct_right,
        R.id.direct_down,
        R.id.direct_tools,
        R.id.direct_info,
        R.id.direct_return,
        R.id.direct_exit,
        R.id.direct_closethis,
        R.id.media_ff ,
        R.id.media_play,
        R.id.media_pause,
        R.id.media_rew,
        R.id.media_stop,
        R.id.media_rec,
        R.id.media_yahoo
    };
    
    /**
     * Delay in milliseconds between repeat ticks; nStartTimerInterval is the delay before the
     * first tick, so a held arrow sends its first code about 10 ms after the long click fires and
     * then one every 200 ms.
     */
    private static final int nTimerInterval = 200;
    private static final int nStartTimerInterval = 10;
    /**
     * Static, so every instance of the activity shares this handler; removeCallbacks in
     * stopLongClickTimer removes only this instance's timerCallback.
     */
    private static final Handler mTimerHandler = new Handler();
    /**
     * True while a repeat tick is scheduled; it stops a second start from posting twice and makes
     * stop a no-op when nothing runs. nCurContinueKey holds the view id of the held arrow, or 0
     * when none is held.
     */
    private boolean bStartTimerFlag = false;
    private int nCurContinueKey = 0;

    /**
     * A swipe along an axis needs both at least 100 pixels of travel and at least 120 pixels per
     * second of speed on that axis.
     */
    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_THRESHOLD_VELOCITY = 120;
    
    private GestureDetector gestureDetector;
    private RemoMainData theMainApp = RemoMainData.getInstance();
    
    /**
     * While true, onClick drops every click; onFling sets it and then always resets it to false
     * before it returns, on both the normal and the exception path.
     */
    private static boolean mIgnorClick = false;
    
    private Handler mRemoDirectMsgHandler = new Handler() {  
        
        // Messages with what CALLBACK_TYPE_REMOCTRL carry a RemoCtrlData in obj and are passed on to
        // onRemoCommandResult.
        public void handleMessage(Message msg) {    
            switch( msg.what ) { 
                case RemoMainData.CALLBACK_TYPE_REMOCTRL :
                    {
                        RemoMainData.RemoCtrlData nCurData = (RemoMainData.RemoCtrlData)msg.obj;
                        
                        onRemoCommandResult( nCurData.nEventType, nCurData.param1, nCurData.param2, nCurData.param3);                        
                    }
                    break;
            } 

            // This cast runs for every message, whatever its what, so anything posted to this
            // handler needs a RemoCtrlData in obj.
            RemoMainData.RemoCtrlData nCurData = (RemoMainData.RemoCtrlData)msg.obj;
            Log.i("RemoDirect::onRemoCommandResult" + nCurData.nEventType, "Test");
        }
    };
    
    /**
     * Only MSG_TV_STATUS_KEYBOARD acts: it shows one of the two panels and hides the other
     * according to blIsLayout4DirectChannel. Unlike onCreate, which only makes the chosen panel
     * visible, this also hides the other one, so it can switch panels on a live screen.
     */
    private void onRemoCommandResult( TvRemoconEventListener.RCEventID nEvtID, int param1, int param2, String param3 ) {
        
        switch( nEvtID ) { 

        case MSG_TV_STATUS_KEYBOARD : 
            {
                View layout1;
                
                if (theMainApp.blIsLayout4DirectChannel) {
                    layout1 = findViewById(R.id.direct_channel);
                    layout1.setVisibility(View.VISIBLE);
                    
                    layout1 = findViewById(R.id.direct_playmedia);
                    layout1.setVisibility(View.INVISIBLE);                    
                } else {
                    layout1 = findViewById(R.id.direct_playmedia);
                    layout1.setVisibility(View.VISIBLE);    
                    
                    layout1 = findViewById(R.id.direct_channel);
                    layout1.setVisibility(View.INVISIBLE);                      
                } 
            }
            break;
            
        default :
            break;
        }
    }   
    
    
    /**
     * One tick of the repeat loop. If doLongClickTimer found the button released, it has already
     * cleared bStartTimerFlag, so waitLongClickTimer posts nothing and the loop ends.
     */
    private Runnable timerCallback = new Runnable() {
        
        public void run() {
            RemoDirect.this.doLongClickTimer();
            System.out.println("[RemoDirect] Timer is working...!!!");   
            RemoDirect.this.waitLongClickTimer();
        }      
    };

    /**
     * Does nothing if the loop is already running, so repeated long clicks cannot stack several
     * ticks on the handler.
     */
    private void startLongClickTimer(){
        
        if (timerCallback != null){ 
            if (!bStartTimerFlag){
             
                bStartTimerFlag = true;
                if (mTimerHandler != null){                         
                    mTimerHandler.postDelayed(timerCallback, nStartTimerInterval);
                }
                System.out.println("[RemoDirect] startLongClickTimer...!!!");   
            }
        }
    }
    
    /**
     * Reads the pressed state of the held arrow on each tick. If it is released, the loop stops and
     * the release code goes out; otherwise the arrow's code is sent with true and a click sound and
     * haptic feedback follow. Example: holding direct_left sends REMOMSG_LEFT with true every 200
     * ms, then REMOMSG_LEFT with false once after release.
     */
    private void doLongClickTimer(){

        ImageButton _btn = (ImageButton)this.findViewById(nCurContinueKey);        
        
        if (!_btn.isPressed()) {
            stopLongClickTimer();
        } else {
            
            switch(nCurContinueKey) {
                case R.id.direct_up :
                    theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_UP, true);           
                    break;
                case R.id.direct_down :
                    theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_DOWN, true);           
                    break;
                case R.id.direct_left :
                    theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_LEFT, true);           
                    break;
                case R.id.direct_right :
                    theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_RIGHT, true);           
                    break;
                    
            }           

            switch(nCurContinueKey){
                case R.id.direct_up :
                case R.id.direct_down :
                case R.id.direct_left :
                case R.id.direct_right :
                    View vw = findViewById(nCurContinueKey);
                    vw.playSoundEffect(SoundEffectConstants.CLICK);
                    vw.performHapticFeedback(RemoMainData.HAPTIC_FEEDBACK);                
                    break;
            }            
        }
    }
    
    /**
     * Reschedules the next tick only while the loop flag is still set.
     */
    private void waitLongClickTimer(){
        
        if (timerCallback != null){ 
            if (bStartTimerFlag){
             
                if (mTimerHandler != null){                         
                    mTimerHandler.postDelayed(timerCallback, nTimerInterval);
                }
                System.out.println("[RemoDirect] waitLongClickTimer...!!!");    
            }
        }
    }
    
    /**
     * Removes any pending tick and sends the held arrow's code with false, but only if the loop
     * was running. nCurContinueKey is cleared in every case, so a later tick could not act on a
     * stale id.
     */
    private void stopLongClickTimer(){
        
        if (timerCallback != null){ 
            if (bStartTimerFlag){
                 
                if (mTimerHandler != null){         
                    mTimerHandler.removeCallbacks(timerCallback);    

                    switch(nCurContinueKey) {
                        case R.id.direct_up :
                            theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_UP, false);           
                            break;
                        case R.id.direct_down :
                            theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_DOWN, false);           
                            break;
                        case R.id.direct_left :
                            theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_LEFT, false);           
                            break;
                        case R.id.direct_right :
                            theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_RIGHT, false);           
                            break;
                    }                
                }
                bStartTimerFlag = false; 
                System.out.println("[RemoDirect] stopLongClickTimer...!!!");    
            }
        }
        nCurContinueKey = 0;
    }

    /**
     * Slides the layout up from one full parent height below (Y from 1.0 to 0.0 of the parent)
     * over 160 ms.
     */
    private Animation inFromBottomAnimation() {
        
        Animation inFromBottom = new TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 1.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f );
            
        inFromBottom.setDuration(160);
        inFromBottom.setInterpolator(new AccelerateInterpolator() );

        return inFromBottom;
    }
    
    /**
     * The reverse slide, from 0.0 to 1.0 of the parent height, over 180 ms; onClick calls finish
     * right after starting it.
     */
    private Animation outToBottomAnimation() {
        
        Animation outToBottom = new TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 1.0f );
            
        outToBottom.setDuration(180);
        outToBottom.setInterpolator(new AccelerateInterpolator() );

        return outToBottom;
    }
    
 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this line has
        // to stay above the layout choice.
        requestWindowFeature(Window.FEATURE_NO_TITLE);           

        View layout1;
        
        // The button flag is used once: it picks the alternate layout, then is cleared, so the
        // next creation uses the default layout.
        if (theMainApp.blIsYahooButtonClicked) {
            setContentView(R.layout.remo_controller_direct_layout_us);
            theMainApp.blIsYahooButtonClicked = false;
        } else {
            setContentView(R.layout.remo_controller_direct_layout);
        }
        gestureDetector = new GestureDetector(new MyGestureDetector());        
        
        
        // Only the chosen panel is made visible here; the other keeps whatever visibility the
        // layout file gives it.
        if (theMainApp.blIsLayout4DirectChannel) {
            layout1 = findViewById(R.id.direct_channel);
            layout1.setVisibility(View.VISIBLE);
        } else {
            layout1 = findViewById(R.id.direct_playmedia);
            layout1.setVisibility(View.VISIBLE);                     
        }        
       
        
        theMainApp.setCurRemoActivity( this );
        
        View vw;
        
        for (int i = 0; i < DirectBtnResID.length; i++) {
            vw = findViewById(DirectBtnResID[i]);
            vw.setOnClickListener(this);
            switch(DirectBtnResID[i]) {
                case R.id.direct_up :
                case R.id.direct_down :
                case R.id.direct_left :
                case R.id.direct_right :
                    vw.setOnLongClickListener(this);
            }  
            vw.setOnTouchListener(this);
        }
        View mainlayout = findViewById (R.id.main_layout);
        mainlayout.startAnimation(inFromBottomAnimation());
        
        // The main layout also gets the touch listener, so swipes that start on empty space reach
        // the gesture detector.
        vw = findViewById (R.id.main_layout);
        vw.setOnTouchListener(this);
       
        // These steps register the activity and its handler with the singleton and mark the app
        // visible, so results posted there reach this screen.
        theMainApp.nRemoDirectActivity = this; 

        theMainApp.setActivityHandler( mRemoDirectMsgHandler );
        theMainApp.bApplicationVisible = true; 
    }
    
    protected void onDestroy() {
        // Clears the singleton's reference so it does not keep pointing at a destroyed activity.
        theMainApp.nRemoDirectActivity = null; 
        super.onDestroy();
    }

    /**
     * Closes the activity instead of restoring it from a saved state.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) 
    { 
        super.onRestoreInstanceState(savedInstanceState); 
        finish() ; 
    }   

    /**
     * Each known id sends its fixed code with false and then gives haptic feedback;
     * direct_closethis counts as known too, so it also vibrates. Ids not listed skip the haptic
     * feedback, and all clicks are ignored while a fling is being handled.
     */
    public void onClick(View v) {
        
        boolean bHapticEnable = true;
        if (!mIgnorClick) {
            switch (v.getId()){
            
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
             case R.id.direct_closethis:
                 
                 // Starts the slide-out and finishes at once.
                 View mainlayout = findViewById (R.id.main_layout);
                 mainlayout.startAnimation(outToBottomAnimation());
                 finish();
                 break;
             case R.id.direct_tools:
                 theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_TOOLS, false);           
                 break;
            case R.id.direct_info:
                theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_INFO, false);           
                 break; 
            case R.id.direct_return:
                theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_RETURN, false);           
                 break;                    
             case R.id.direct_exit:
                theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_EXIT, false);           
                 break;                    
             case R.id.direct_ok:
                 theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_ENTER, false);   
                 Log.i("OK press....", "Test");
                 break; 
             case R.id.direct_up:
                theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_UP, false);           
                 break;
             case R.id.direct_down:
                theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_DOWN, false);           
                 break;    
             case R.id.direct_left:
                theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_LEFT, false);           
                 break;
             case R.id.direct_right:
                theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_RIGHT, false);           
                 break;
             case R.id.direct_red:
                 theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_RED, false);           
                 break;
             case R.id.direct_green:
                 theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_GREEN, false);           
                 break;
             case R.id.direct_yellow:
                 theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_YELLOW, false);           
                 break;
             case R.id.direct_blue:
                 theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_BLUE, false);           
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
                 break;
            default :
                bHapticEnable = false;
                break;
            }   

            if (bHapticEnable) {
                v.performHapticFeedback(RemoMainData.HAPTIC_FEEDBACK);  
            }
        }
    }     

    protected void onResume() {

        // Turns off the window transition animation, so the only motion on entry is the slide
        // started in onCreate.
        this.overridePendingTransition(0, 0);

        // Registers the handler and sets the visibility flag again each time the activity returns
        // to the front.
        theMainApp.setActivityHandler( mRemoDirectMsgHandler );
        theMainApp.bApplicationVisible = true; 

        super.onResume(); 
    }

    protected void onPause() {

        // Stops any repeat loop, so a held arrow still gets its release code and no tick runs
        // while paused.
        stopLongClickTimer(); 
        theMainApp.bApplicationVisible = false;
        super.onPause(); 
    }
    
    
    /**
     * Returns true only for the four arrows, which start the repeat loop; for any other view it
     * returns false, so the framework handles that long press in its usual way.
     */
    public boolean onLongClick(View view) {
        
        boolean bHandle = true;
    
        switch (view.getId()){
            
            case R.id.direct_up:
            case R.id.direct_down:
            case R.id.direct_left:
            case R.id.direct_right: 
                nCurContinueKey = view.getId();
                startLongClickTimer();                
                break;
            default :
                bHandle = false;
                break;
        }

        return bHandle;
    }
    
    
    public boolean onTouch(View v, MotionEvent event) {

        Log.i("RemoDirect::onTouch::Touch2", "Test");
        
        // Every branch ends in gestureDetector.onTouchEvent, so the value returned is the
        // detector's result whatever the action or the view.
        switch (event.getAction()) {

        case MotionEvent.ACTION_MOVE:

            switch( v.getId() ) {
              
                case R.id.volch_num0:
                case R.id.volch_num1:
                case R.id.volch_num2:
                case R.id.volch_num3:
                case R.id.volch_num4:
                case R.id.volch_num5:
                case R.id.volch_num6:
                case R.id.volch_num7:
                case R.id.volch_num8:
                case R.id.volch_num9:
                    
                    if (v.isPressed()) {
                        
                    }
                    return gestureDetector.onTouchEvent(event);

                default:
                    return gestureDetector.onTouchEvent(event);
            }
             
        default :
            break;
        }

        return gestureDetector.onTouchEvent(event);
    }


    /**
     * Turns a fling into at most one horizontal and one vertical direction code.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {        
        @Override
        
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            int _iDeviceStatus;

            try {

                // Asks for the TV status, then clears the pressed state of OK and the arrows, so a
                // swipe that began on one of them does not leave it shown as pressed.
                theMainApp.requestTVStatus();
                findViewById(R.id.direct_ok).setPressed(false);
                findViewById(R.id.direct_left).setPressed(false);
                findViewById(R.id.direct_right).setPressed(false);
                findViewById(R.id.direct_down).setPressed(false);
                findViewById(R.id.direct_up).setPressed(false);
                // Blocks the calling thread for 50 ms before the device status is read.
                Thread.sleep(50);
                _iDeviceStatus = TvRemoconApi.GetDeviceStatus();
                
                
                if (Math.abs(velocityX) >= SWIPE_THRESHOLD_VELOCITY) {
                    mIgnorClick = true;                    
                } else {
                    mIgnorClick = false;                                 
                }

                // Example: a fling from x=400 to x=250 at velocityX -900 gives 150 >= 100 and 900
                // >= 120, so it counts as left; with status TV_STATUS_APP it sends REMOMSG_LEFT,
                // the same code the left button sends, and otherwise it sends REMOMSG_VOLDOWN.
                // Horizontal and vertical are tested separately, so a diagonal fling can send two
                // codes.
                boolean _blReturn = false;
                
                Log.i("RemoDirect::MyGestureDetector::TvRemoconApi.GetDeviceStatus():" + _iDeviceStatus, "Test");
                
                /* Left direction key */
                if ((e1.getX() - e2.getX()) >= SWIPE_MIN_DISTANCE && Math.abs(velocityX) >= SWIPE_THRESHOLD_VELOCITY) {
                    Log.i("RemoDirect::MyGestureDetector::Left", "Test");                    
                    if( _iDeviceStatus == TvRemoconApi.TV_STATUS_APP )
                        theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_LEFT, false); 
                    else
                        theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_VOLDOWN, false);
                    _blReturn = true;
                }//if
                /* Right direction key */
                else if ((e2.getX() - e1.getX()) >= SWIPE_MIN_DISTANCE && Math.abs(velocityX) >= SWIPE_THRESHOLD_VELOCITY) {
                    Log.i("RemoDirect::MyGestureDetector::Right", "Test");                    
                    if( _iDeviceStatus == TvRemoconApi.TV_STATUS_APP )
                        theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_RIGHT, false); 
                    else
                        theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_VOLUP, false);
                    _blReturn = true;
                }//if
                
                /* Down direction key */
                if ((e2.getY() - e1.getY()) >= SWIPE_MIN_DISTANCE && Math.abs(velocityY) >= SWIPE_THRESHOLD_VELOCITY) {
                    Log.i("RemoDirect::MyGestureDetector::Down", "Test");                    
                    if( _iDeviceStatus == TvRemoconApi.TV_STATUS_APP )
                        theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_DOWN, false); 
                    else
                        theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_CHDOWN, false);
                    _blReturn = true;
                }//if
                /* Up direction key */
                else if ((e1.getY() - e2.getY()) >= SWIPE_MIN_DISTANCE && Math.abs(velocityY) >= SWIPE_THRESHOLD_VELOCITY) {
                    Log.i("RemoDirect::MyGestureDetector::Up", "Test");                    
                    if( _iDeviceStatus == TvRemoconApi.TV_STATUS_APP )
                        theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_UP, false); 
                    else
                        theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_CHUP, false);
                    _blReturn = true;
                }//if
                mIgnorClick = false;
                // Returns true when at least one direction code was sent; otherwise it returns
                // false below.
                if( _blReturn ) return true;
            }//try
             catch (Exception e) {    
                 // Any exception, including an interrupt during the sleep, resets the click guard
                 // and leads to false.
                 mIgnorClick = false;
                 Log.i("RemoDirect::MyGestureDetector::Exception", "Test");                         
             }//catch
            return false;
        }//onFling()
    }//class
    
    
}
