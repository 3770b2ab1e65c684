/*
 * An EditText that forwards some editing keys to the remote through the RemoMainData singleton.
 * Delete on an empty field sends a key message in one mode. Done clears the field and sends a
 * fixed code unless multi-line mode is on, and Back before the input method closes the host
 * activity.
 */
package com.sec.android.app.qwertyremocon.remoctrl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sec.android.app.qwertyremocon.RemoMainData;

public class RemoEditText extends EditText {

    private static final String DBGTAG = "[RemoEditText] ";  
    
    /**
     * The host activity that Back closes; while it is null, Back is only passed on to the default
     * handling.
     */
    private Activity mKeyboardActivity;

    /**
     * Cleared just before onEditorAction empties the field; nothing in this class sets it back to
     * true, and its value is read through isSendEnable.
     */
    private boolean bSendEnable = true;
    
    public RemoEditText(Context context) {
        super(context);
    }
    
    public RemoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }    
    
    public RemoEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }  

    public void setActivity( Activity coxt ) {
        mKeyboardActivity = coxt;
    }
    
    public void setSendEnable( boolean bSendEnable ) {
        this.bSendEnable  = bSendEnable;
    }

    public boolean isSendEnable( ) {
        return bSendEnable;
    }
     
    
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    { 
        System.out.println(DBGTAG + "KeyCode - "  + keyCode);
        
        // Delete on an empty field has no text to remove, so in the special mode RemoMainData
        // reports, key value 8 is sent instead; the event still goes on to the default handling.
        if( keyCode == KeyEvent.KEYCODE_DEL ) {
            String curText = getText().toString();   
            
            if( curText.length() == 0 ) {
                if( RemoMainData.getInstance().isYahooMode() ) {
                    RemoMainData.getInstance().sendRemoconYahooKeyMsg(8);
                }
            }
        }
        
        return super.onKeyDown(keyCode, event);  
    }   
    
    @Override
    public void onEditorAction(int actionCode) {
        System.out.println(DBGTAG + "onEditorAction ActionCode - "  + actionCode);
        
        // Done clears the field and sends REMOMSG_ENTER, the same code RemoDirect's OK button sends,
        // except in multi-line mode outside the special mode, where the default action runs. Any
        // other action code is dropped and never reaches super.
        if (actionCode == EditorInfo.IME_ACTION_DONE) {      
            
            System.out.println(DBGTAG + "onEditorAction CurStr - " + getText());
             
            if( RemoMainData.getInstance().isYahooMode() ) {
                setSendEnable( false );  
                setText( "" );   
                RemoMainData.getInstance().sendRemoconMsg(RemoMainData.REMOMSG_ENTER, false);                 
            } else {
                if( RemoMainData.getInstance().isMultiLineMode() == false ) {
                    setSendEnable( false );   
                    setText( "" );
                    RemoMainData.getInstance().sendRemoconMsg(RemoMainData.REMOMSG_ENTER, false);  
                } else {                
                    super.onEditorAction(actionCode);
                }
            } 
        }
    }
    
    @Override 
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {  
        System.out.println(DBGTAG + "onKeyPreIme KeyCode - "  + keyCode);        
        boolean bRet = super.onKeyPreIme(keyCode, event);
               
        // The default pre-IME handling runs first, and its result is returned after the host
        // activity is finished.
        if (keyCode == KeyEvent.KEYCODE_BACK && mKeyboardActivity != null ) {          
            mKeyboardActivity.finish( );        
        }          
        
        return bRet;
    }
    
     
}
