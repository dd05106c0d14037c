package cybevex.auction.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cybevex.auction.R;

/**
 * Fades in the splash image. It then waits one more second and moves to the login screen.
 */
public class SplashActivity extends BaseActivity {
    private ImageView imgSplash;
    private final Handler handler = new Handler();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        
        imgSplash = (ImageView)findViewById(R.id.imgSplash);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
    	fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The handler is created with the screen on the main thread, so the runnable also runs
				// there. The 1000 ms delay starts only after the fade ends.
		        handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						directToActivity(LoginActivity.class);
					}
				}, 1000);
			}
		});
        
        imgSplash.setAnimation(fadeInAnimation);
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	
    	// Clears every notification this app has posted, each time the splash screen resumes.
    	NotificationManager notifyMgr = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		notifyMgr.cancelAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen left before the delay ends does not open the login screen.
        handler.removeCallbacksAndMessages(null);
    }
}
