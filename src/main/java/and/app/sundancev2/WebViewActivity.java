/*
 * Shows the page named by the intent's url extra in a JavaScript-enabled WebView, with a progress
 * dialog over it until a page finishes loading. The WebViewClient dismisses that dialog, turns
 * load errors into one reusable alert, and keeps every followed link inside the same view;
 * onDestroy closes the dialog if it is still up.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends Activity {

	private String url;
	private ProgressDialog loadingDialog;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webviewlayout);

        Bundle extras = getIntent().getExtras(); 
        // With no extras, url stays null and is passed on to loadUrl as it is.
        if(extras !=null)
        {
        	url = extras.getString("url");
        }
        
        WebView site = (WebView) findViewById(R.id.webview);
        site.getSettings().setJavaScriptEnabled(true);
        site.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        
        // One alert is built up front and reused, and each error replaces its title and message.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();    
        
        loadingDialog = ProgressDialog.show(WebViewActivity.this, getString(R.string.app_name), getString(R.string.loading));
        
        site.setWebViewClient(new WebViewClient() {  
        	
            @Override
            public void onPageFinished(WebView view, String url) {
            	
            	// Only the first finished page finds the dialog still showing; later pages skip
            	// the dismiss.
            	if(loadingDialog.isShowing()) {
            		loadingDialog.dismiss();
            	}
            }    
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            	alertDialog.setTitle(getString(R.string.error_title));
			    alertDialog.setMessage(description);

			    // The listener is empty, so pressing OK only closes the alert.
			    alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			        }
			    });
			    alertDialog.show();
            }

        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url)
        	{
        		// Loading here and returning true keeps navigation inside this WebView.
        		view.loadUrl(url);
        		return true;
        	}
        });
        
        site.loadUrl(url);
    }    

    @Override
    protected void onDestroy() {
        // Left before the first page finished: the dialog goes with the screen.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
