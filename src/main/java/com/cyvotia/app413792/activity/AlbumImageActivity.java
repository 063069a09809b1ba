/*
 * Shows one album image full screen with its caption. It reads the "url" and "caption" extras and
 * builds the layout through SocializeActionBarFactory. It then hands the flipper, image view and
 * caption view to an ImageDisplayer and asks the image cache to load the path, with an
 * ActivityResultCallback bound to this activity. Only message 10002 arriving through the base
 * handler is passed on to that presenter. On destroy, the class-wide drawable is recycled.
 */
package com.cyvotia.app413792.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.R;
import com.cyvotia.app413792.display.ImageDisplayer;
import com.cyvotia.app413792.handler.ActivityResultCallback;
import com.cyvotia.app413792.log.LoggerModule;
import com.cyvotia.app413792.social.SocializeActionBarFactory;

public class AlbumImageActivity extends BaseActivity {
	private ImageDisplayer imagePresenter;
	private ActivityResultCallback imageListener;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // Both lookups need intent extras; an intent started without any makes getExtras() return
        // null and onCreate throw here.
        String imagePath = getIntent().getExtras().getString("url");
		String caption = getIntent().getExtras().getString("caption");

        SocializeActionBarFactory sabFactory = new SocializeActionBarFactory();
		setContentView(sabFactory.createActionBarView(this, R.layout.album_image_view, imagePath));
        
        ViewFlipper flipper = (ViewFlipper) this.findViewById(R.id.album_content_flipper);
		ImageView image = (ImageView) findViewById(R.id.album_image);
		TextView cap = (TextView) findViewById(R.id.album_caption);
        
        // The flipper is reset to its first child before the load starts, so the image view state
        // seen before loading is always child 0.
        flipper.setDisplayedChild(0);
        if (imagePresenter != null) {
			LoggerModule.getLogger().info("Disposing image");
			ImageDisplayer.recycleDrawable();
		}
		
		
        imagePresenter = new ImageDisplayer(flipper, image, cap,  imagePath, caption);
        
        imageListener = new ActivityResultCallback(AlbumImageActivity.this);
        // The callback is built with this activity; the loaded result reaches the screen through
        // handleMessage, which forwards code 10002 to the presenter.
        AppContainer.getInstance().getImageModule().getImageCache().loadData(imagePath, imageListener);
    }
    
    @Override
    protected final void handleMessage(Message msg) {
        // Any other message code is dropped silently.
        if (msg.what == 10002) {
        	imagePresenter.handle(AlbumImageActivity.this, msg);
        }
    }
	
    @Override
    protected void onDestroy() {
    	if (imagePresenter != null) {
			LoggerModule.getLogger().info("Disposing image");
			// recycleDrawable is static, so it releases image state shared by the class, not only this
			// presenter's.
			ImageDisplayer.recycleDrawable();
		}
    	super.onDestroy();
    }


}
