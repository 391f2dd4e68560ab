/*
 * Runs the main radio screen. It starts and binds the audio service, sends it Messenger commands,
 * and mirrors the service's player-state broadcasts in a play/pause button with glow, blink,
 * spinner and frame-animation effects. playbackState is the shared UI state: button presses, the
 * quality switch and the broadcasts move it between Stopped, Preparing and Playing, and the end of
 * the play-pause frame animation asks the service to play the main stream. Above the content sits
 * a top image, fetched as a "default" and a "fun" bitmap by background tasks and swapped in as the
 * user scrolls past it. Commands are only sent after onServiceConnected sets mBound; any sent
 * earlier are silently not delivered.
 */
package ru.cysaria.comedy;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.socialsharing.common.PostListener;
import com.nostra13.socialsharing.facebook.FacebookEvents;
import com.nostra13.socialsharing.facebook.FacebookFacade;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ru.sharing.vk.VkEvents;
import ru.sharing.vk.VkFacade;
import ru.cysaria.comedy.beans.StationBean;
import ru.cysaria.comedy.common.ISharable;
import ru.cysaria.comedy.common.OnShareListener;
import ru.cysaria.comedy.dialogs.StationsShareDialog;
import ru.cysaria.comedy.music.IPlayable;
import ru.cysaria.comedy.music.OnMusicListener;
import ru.cysaria.comedy.receivers.NetworkStateReceiver;
import ru.cysaria.comedy.service.CTags;
import ru.cysaria.comedy.service.PreferencesStorage;
import ru.cysaria.comedy.service.PushService;
import ru.cysaria.comedy.service.ServiceProvider;
import ru.cysaria.comedy.service.Utils;
import ru.cysaria.comedy.service.audio.RadioService;
import ru.cysaria.comedy.service.json.RandomImageResponse;
import ru.cysaria.comedy.service.loader.LoaderBaseActivity;
import ru.cysaria.comedy.widgets.MainScrollView;

/**
 * Uses getServiceHelper and onServiceCallback from LoaderBaseActivity for the live-stream request
 * and its result codes. onShare opens the station share dialog. Click handling is installed per
 * button in setupButtons and its helpers rather than through this class's own onClick.
 */
public class MainActivity extends LoaderBaseActivity implements OnClickListener, OnMusicListener, OnShareListener{
	FacebookFacade facebook;
	VkFacade vk;
	Context _this; 
	private AdView mAdView;
	/**
	 * Publish results may be delivered on any thread, so each toast goes through runOnUiThread.
	 * The listener is removed from FacebookEvents in onDestroy.
	 */
	private PostListener mFbListener = new PostListener() {
		@Override
		public void onPostPublished() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getText(R.string.sharing_fb_success), Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void onPostPublishingFailed() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getText(R.string.sharing_fb_failed), Toast.LENGTH_SHORT).show();
				}
			});
		}
	};
	
	/**
	 * Posts the same toasts as mFbListener. After a failed post it also calls vk.logout() on the
	 * UI thread. It is removed from VkEvents in onDestroy.
	 */
	private PostListener mVkListener = new PostListener() {
        @Override
        public void onPostPublished() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), getText(R.string.sharing_fb_success), Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onPostPublishingFailed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), getText(R.string.sharing_fb_failed), Toast.LENGTH_SHORT).show();
                    vk.logout();
                }
            });
        }
    };
    /**
     * funBitmap is shown in place of defaultBitmap on one scroll in every fun_image_period
     * releases. Both fall back to the bundled default_top_image when there is no URL or the
     * download fails.
     */
    private Bitmap funBitmap;
    private Bitmap defaultBitmap;
	AnimationDrawable playPauseAnimation;
	Timer playPauseAnimationCallbackTimer;
	ImageButton playPauseButton;
	Animation playPauseGlowHideAnimation;
	ImageView playPauseGlowImageView;
	Animation blinkShowAnimation;
	Animation blinkHideAnimation;
	ImageView prepareImageView;
	Animation prepareAnimation;
	/**
	 * Starts as Stopped in setupButtons. It then changes on button presses, on the quality switch
	 * and on service state broadcasts through playerStateHandling.
	 */
	PlaybackState playbackState;
	ImageButton soundQualityImageButton;
	TextView soundQualityTextView;
	/**
	 * Toggled by the quality button, and set again from stored preferences in updateBitrate when
	 * the service reports a bitrate change.
	 */
	private boolean isLowQualitySwitched;
	private ImageButton messageButton;
	private ImageView messageGlowImageView;
	private ImageButton phoneButton;
	private ImageView phoneGlowImageView;
	private ImageView currentGlowImageView;
	private ImageButton infoButton;
	private ImageView infoGlowImageView;
	/**
	 * While true, the info view consumes touches and its link opens the browser. A click on
	 * contentView sets it back to false and hides the view.
	 */
	private boolean isInfoViewDisplayed;
	private View infoView;
	/**
	 * Set while a quality switch restarts playback, so the STOPPED broadcast caused by that
	 * restart is ignored. The next PLAYING or BUFFERING state clears it.
	 */
	private boolean isQualityChanging;
	private ImageButton shareButton;
	private ImageView shareGlowImageView;
	/**
	 * Last scroll position seen by the scroll listener. A top-image swap happens only when the
	 * position has actually changed.
	 */
	private int prevScrollY;
	/**
	 * True from the start of ChangeTopImage until its posted rebuild runs. This keeps the scrolls
	 * that method causes itself from triggering another swap.
	 */
	private boolean shouldIgnoreScrolling;
	/**
	 * Height in pixels of the top image after it is scaled to the window width. Scroll positions
	 * at or past it mean the image has been scrolled out of view.
	 */
	private int imageHeight;
	
	enum PlaybackState {
		Preparing, Playing, Stopped
	}

	/**
	 * Both are set together by mConnection. sendMessageToService checks only mBound, so mService
	 * is never touched while unbound.
	 */
	boolean mBound = false;
	Messenger mService = null;
	/**
	 * Keeps the no-internet toast from repeating on consecutive code-2 results. It is re-armed in
	 * onResume and by any other result code.
	 */
	private boolean inetToastShowed = false;

	/**
	 * Builds a Message with what = v and, when data is non-null, a Bundle holding data under
	 * MSG_DATA_TAG and secondData under MSG_SECOND_DATA_TAG. A RemoteException from the service
	 * side is printed and the message is lost. Nothing happens while unbound.
	 */
	private void sendMessageToService(int v, Long data, Long secondData) {
		if (mBound) {
			Message msg = Message.obtain(null, v, 0, 0);
			if (data != null) {
				Bundle b = new Bundle();
				b.putLong(CTags.MSG_DATA_TAG, data);
				b.putLong(CTags.MSG_SECOND_DATA_TAG, secondData);
				msg.setData(b);
			}
			try {
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Single-value variant. A null data sends a bare message carrying only the what code, as
	 * sayStop does.
	 */
	private void sendMessageToService(int v, Long data) {
        if (mBound) {
            Message msg = Message.obtain(null, v, 0, 0);
            if (data != null) {
                Bundle b = new Bundle();
                b.putLong(CTags.MSG_DATA_TAG, data);
                msg.setData(b);
            }
            try {
                mService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
	
	/**
	 * Counts scroll-view releases modulo fun_image_period. Example with a period of 5: releases
	 * take the count 1, 2, 3, 4; at 4 (period minus 1) the scroll listener shows funBitmap, and
	 * the fifth release wraps the count to 0 and fetches a new fun image.
	 */
	private int topImageUpdateCount = 0;

	/**
	 * Fetches a random image URL off the UI thread and hands it to the callback on the UI thread.
	 * The result is null when the response, its bean or the image field is missing. Callers pass
	 * isDefault true for the default top image and false for the fun one.
	 */
	private class GetRandImageUrlTask extends AsyncTask<Long, Void, String>{
		ServiceProvider sp;
		String device;
		boolean isDefault;
		GetRandImageUrlTaskCallback callback;
		
		public GetRandImageUrlTask (String device, boolean isDefault, GetRandImageUrlTaskCallback callback){
			this.device = device;
			this.isDefault = isDefault;
			this.callback = callback;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// ServiceProvider is obtained on the UI thread before doInBackground uses it.
			sp = ServiceProvider.getInstance(getApplicationContext());
		}
		
		@Override
		protected String doInBackground(Long... params) {
			RandomImageResponse rir = sp.getRandImage(device, isDefault);
			return rir == null || rir.randomImageBean == null 
					|| rir.randomImageBean.image == null ? null : rir.randomImageBean.image;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The URL is stored on the callback first, so the callback's run() can read it as its
			// own field.
			callback.imageUrl = result;
			callback.run();
		}
	}
	
	/**
	 * A Runnable that carries its input as a public field. The task sets imageUrl (possibly null)
	 * and then calls run() on the UI thread.
	 */
	public abstract class GetRandImageUrlTaskCallback implements Runnable {
		public String imageUrl;
	}
	
	/**
	 * Only MP_STATE broadcasts change anything. The state extra defaults to 0 when absent and is
	 * passed to playerStateHandling.
	 */
	public BroadcastReceiver mReciever = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(CTags.RADIOSRV_BCAST_ACTION_META)) {
			}
			if (intent.getAction().equals(CTags.RADIOSRV_BCAST_ACTION_MP_STATE)) {
				int state = intent.getIntExtra(CTags.RADIOSRV_BCAST_DATA_STATE,
						0);
				playerStateHandling(state);
			}
		}
	};
	
	/**
	 * The broadcast's extras are not read. updateBitrate takes the current quality from stored
	 * preferences instead.
	 */
	public BroadcastReceiver mBitrateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(CTags.RADIOSRV_BCAST_ACTION_CHANGE_BITRATE)) {
				updateBitrate();
			}
		}
	};

	/**
	 * Wraps the service binder in a Messenger. Until onServiceConnected runs, every say... call is
	 * dropped by sendMessageToService.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = new Messenger(service);
			mBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mService = null;
			mBound = false;
		}
	};

	@Override
	protected void onStart() {
	    super.onStart();
	    // Opens an analytics session; onStop closes it with onEndSession.
	    FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
	    IntentFilter filter = new IntentFilter(NetworkStateReceiver.RECEIVER_NAME);
        // Dropped first, so an activity started again still gets each change once.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNetworkReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mNetworkReceiver, filter);
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ac);
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		// The banner request is built with default settings and loaded as soon as the layout
		// exists.
		mAdView.loadAd(adRequest);
		 AppRater.app_launched(this);

		PreferencesStorage.getInstance(this).setUUID();

		// The radio service is started as well as bound, so it keeps running independently of this
		// binding until exitApp calls stopService.
		Intent intent = new Intent(this, RadioService.class);
		startService(intent);
		// PushService is started only when its static isRunning flag reports it is not already
		// running.
		if (!PushService.isRunning()) {
			startService(new Intent(this, PushService.class));
		}
		// BIND_AUTO_CREATE creates the service if needed. mConnection then sets mBound
		// asynchronously, so commands sent later in this method may still be dropped.
		Intent i_bind = new Intent(this, RadioService.class);
		   this.bindService(i_bind, mConnection, Context.BIND_AUTO_CREATE);
		// Registers the player-state and bitrate receivers. Both are unregistered in onDestroy.
		registerBReciever();
		registerBitRateReciever();
		     
		
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-arms the no-internet toast, then requests the live stream through the service helper.
		// The result arrives in onServiceCallback.
		inetToastShowed = false;
		getServiceHelper().actionLive();
	}

	@Override
	protected void onDestroy() {
		// Undoes every registration from onCreate and onStart before exitApp runs. exitApp unbinds
		// a second time, and the overridden unbindService absorbs the exception from that repeat.
		unregisterReceiver(mReciever);
		unbindService(mConnection);
		LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(mNetworkReceiver);
		unregisterReceiver(mBitrateReceiver);
		FacebookEvents.removePostListener(mFbListener);
		VkEvents.removePostListener(mVkListener);
		exitApp();
		super.onDestroy();
	}

	@Override
	public void unbindService(ServiceConnection conn) {
		try{
			super.unbindService(conn);
		}
		catch (Exception ex){
			
		}
		mBound = false;
	}

	private void saySetQuality(long quality) {
		// The quality constant travels as the message's data long.
		sendMessageToService(RadioService.MSG_SAY_SET_QUALITY, quality);
	}

	private void sayPlayMainStream() {
		// Sends the main stream id as data. The play-pause animation's timer calls this once its
		// transition finishes.
		sendMessageToService(RadioService.MSG_SAY_PLAY_MAINSTREAM, CTags.MAIN_STREAM_ID);
	}

	private void sayStop() {
		sendMessageToService(RadioService.MSG_SAY_STOP, null);
	}
	
	public void saySwitchQuality() {
        // 0L is passed only so the message carries a Bundle. The service picks the stream quality
        // itself.
        sendMessageToService(RadioService.MSG_SAY_SWITCH_QUALITY, 0L);
    }

	@Override
	public void onClick(View view) {

	}

	/**
	 * Maps service states onto playbackState. PLAYING only moves Preparing to Playing and stops
	 * the spinner. BUFFERING only moves Playing back to Preparing and starts the spinner. STOPPED
	 * runs the transition to the play icon once. Any other state value does nothing.
	 */
	private void playerStateHandling(int state) {
		switch (state) {
		case CTags.RADIOSRV_M_STATE_PLAYING:
			if (isQualityChanging){
				isQualityChanging = false;
			}
			if (playbackState == PlaybackState.Preparing){
				playbackState = PlaybackState.Playing;
				stopPreparingAnimation();
			}
			break;
		case CTags.RADIOSRV_M_STATE_BUFFERING:
			if (isQualityChanging){
				isQualityChanging = false;
			}
			if (playbackState == PlaybackState.Playing){
				playbackState = PlaybackState.Preparing;
				startPreparingAnimation();
			}
			break;
		case CTags.RADIOSRV_M_STATE_STOPPED:
			// During a quality switch the service is stopped before it restarts. Without this
			// guard, that stop would flip the UI to Stopped in the middle of the switch.
			if (!isQualityChanging && playbackState != PlaybackState.Stopped){
				playbackState = PlaybackState.Stopped;
				startPlayPauseAnimation();
			}
			break;
		}
	}

	private void setupButtons() {
		// Playback is assumed stopped at startup, which is why blinking starts at the end of this
		// method.
		playbackState = PlaybackState.Stopped;
		playPauseGlowImageView = (ImageView) findViewById(R.id.playPauseGlowImageView);
		prepareImageView = (ImageView) findViewById(R.id.prepareImageView);
		playPauseButton = ((ImageButton) findViewById(R.id.playPauseButton));
		playPauseGlowHideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.glow_buton_hide_animation);
		// On ACTION_DOWN the button's bounds are recorded in parent coordinates. A MOVE whose
		// point, shifted by the button's left and top into the same coordinates, falls outside
		// them fades the glow once. Example: bounds (100,200)-(180,280); a touch at x=-5 maps to
		// 95 and lies outside. Returning false lets the click listener still fire.
		playPauseButton.setOnTouchListener(new OnTouchListener() {
			private boolean glowedImageHidden;
			Rect rect;

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
					glowedImageHidden = false;
					rect = new Rect(playPauseButton.getLeft(), playPauseButton.getTop(),
							playPauseButton.getRight(), playPauseButton.getBottom());
					playPauseButtonTouched();
				}
				if (motionEvent.getAction() == MotionEvent.ACTION_MOVE
						&& !glowedImageHidden
						&& !rect.contains(playPauseButton.getLeft() + (int) motionEvent.getX(), 
								playPauseButton.getTop() + (int) motionEvent.getY())) {
					glowedImageHidden = true;
					playPauseButtonReleased();
				}
				// Scrolling was disabled on touch-down in playPauseButtonTouched. It is re-enabled
				// on release whether or not a click follows.
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					final MainScrollView scrollView = (MainScrollView) findViewById(R.id.scrollView);
					scrollView.setDisabled(false);
				}
				return false;
			}
		});
		
		playPauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					playPauseButtonPressed();
			}
		});
		startBlinkingAnimation();
		setupQualitySwitch();
		setupPhoneButton();
		setupMessageButton();
		setupShareButton();
		setupInfoButton();
	}
	
	/**
	 * Sends HIGH_QUALITY at setup. Because this runs from onCreate, the message is dropped if the
	 * binding has not completed yet.
	 */
	private void setupQualitySwitch() {
		soundQualityImageButton = (ImageButton) findViewById(R.id.soundQualityImageButton);
		soundQualityTextView = (TextView) findViewById(R.id.soundQualityTextView);
		saySetQuality(RadioService.HIGH_QUALITY);
		soundQualityImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The button image and label are updated right away, without waiting for the
				// service to confirm.
				isLowQualitySwitched = !isLowQualitySwitched;
				saySetQuality(isLowQualitySwitched ? RadioService.LOW_QUALITY : RadioService.HIGH_QUALITY);
				soundQualityImageButton.setImageResource(isLowQualitySwitched ? R.drawable.quality_low : R.drawable.quality_high);
				soundQualityTextView.setText(isLowQualitySwitched ? R.string.low_quality : R.string.high_quality);
				// While playing or preparing, switching restarts playback. The flag is set before
				// sayStop so the resulting STOPPED broadcast is ignored, the UI shows Preparing,
				// and then the service is asked to switch.
				if (playbackState != PlaybackState.Stopped){
					isQualityChanging = true;
					sayStop();
					playbackState = PlaybackState.Preparing;
					startPreparingAnimation();
					saySwitchQuality();
				}
			}
		});
	}

	private void setupInfoButton() {
		infoButton = (ImageButton) findViewById(R.id.infoButton);
		infoGlowImageView = (ImageView) findViewById(R.id.infoGlowImageView);
		infoView = findViewById(R.id.infoView);
		isInfoViewDisplayed = false;
		// The info button is hidden at setup, but its show action below stays wired.
		infoButton.setVisibility(View.INVISIBLE);
		TextView viacodeUrlTextView = (TextView) findViewById(R.id.viacodeUrlTextView);
		// LinkMovementMethod makes links in the text clickable. The click listener opens
		// viacode_url only while the info view is shown.
		viacodeUrlTextView.setMovementMethod(LinkMovementMethod.getInstance());
		viacodeUrlTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isInfoViewDisplayed) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.viacode_url)));
					startActivity(browserIntent);
				}
			}
		});
		infoView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Consumes touches only while the info view is shown, so a hidden, transparent
				// info view does not block the views under it.
				return isInfoViewDisplayed;
			}
		});
		View contentView = findViewById(R.id.contentView);
		contentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isInfoViewDisplayed) {
					isInfoViewDisplayed = false;
					Animation infoViewHideAnmimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hide_info_view_animation);
					infoViewHideAnmimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// A view animation does not keep its end state, so alpha is set to 0
							// at the end to keep the info view hidden.
							infoView.setAlpha(0);
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					});
					infoView.startAnimation(infoViewHideAnmimation);
				}
			}
		});
		setupGlowedButton(infoButton, infoGlowImageView, new Runnable() {
			@Override
			public void run() {
				isInfoViewDisplayed = true;
				Animation infoViewShowAnmimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.show_info_view_animation);
				// Alpha is set to 1 before the show animation starts so the view stays visible
				// once the animation ends.
				infoView.setAlpha(1);
				infoView.startAnimation(infoViewShowAnmimation);
			}
		});
	}

	private void setupShareButton() {
		shareButton = (ImageButton)findViewById(R.id.shareButton);
		shareGlowImageView = (ImageView) findViewById(R.id.shareGlowImageView);
		setupGlowedButton(shareButton, shareGlowImageView, new Runnable() {
			@Override
			public void run() {
				// An anonymous StationBean whose only customization is the app name as title.
				// onShare needs a StationBean to open the dialog.
				StationBean stationBean = new StationBean(){
					@Override
					public String getTitle() {
						return getString(R.string.app_name);
					}
				};
				onShare(stationBean);
			}
		});
	}

	private void setupMessageButton() {
		messageButton = (ImageButton)findViewById(R.id.messageButton);
		messageGlowImageView = (ImageView) findViewById(R.id.messageGlowImageView);
		setupGlowedButton(messageButton, messageGlowImageView, new Runnable() {
			@Override
			public void run() {
				TelephonyManager tMgr =(TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				// A null line number is treated as no phone, and then an email app is offered
				// instead of SMS. A chooser is started for the first resolved activity whose package
				// or class name contains "email".
				if (tMgr.getLine1Number() == null) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("message/rfc822");
					PackageManager pm = getPackageManager();
					List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
					// If no resolved activity matches "email", the loop ends without starting
					// anything.
					if (!resInfo.isEmpty()){
						for (ResolveInfo info : resInfo) {
							if (info.activityInfo.packageName.toLowerCase().contains("email") || 
								info.activityInfo.name.toLowerCase().contains("email") ) {
								intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email)});
								intent.setPackage(info.activityInfo.packageName);
								// The chooser is given an empty title.
								startActivity(Intent.createChooser(intent, ""));
								break;
							} 
						}
					}
				}
				else {
					// Opens the messaging app on an sms: URI for the configured number, with an
					// empty body.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"+getString(R.string.sms_number)));
				    intent.putExtra("sms_body", "");
				    startActivity(intent);
				}
			}
		});
		TelephonyManager tMgr =(TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		if (tMgr.getLine1Number() == null) { // Если телефона нет - выравниваем на левую сторону
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)messageButton.getLayoutParams();
			// CENTER_IN_PARENT is cleared (rule value 0) before ALIGN_PARENT_LEFT is added, so the
			// two rules do not both apply. The margin is in pixels. The glow view gets identical
			// params so it stays over the button.
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			layoutParams.setMargins(15,0,0,0);
			messageButton.setLayoutParams(layoutParams);
			RelativeLayout.LayoutParams layoutParamsGlow = (RelativeLayout.LayoutParams)messageGlowImageView.getLayoutParams();
			layoutParamsGlow.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			layoutParamsGlow.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			layoutParamsGlow.setMargins(15,0,0,0);
			messageGlowImageView.setLayoutParams(layoutParamsGlow);
		}
	}

	private void setupPhoneButton() {
		phoneButton = (ImageButton)findViewById(R.id.phoneButton);
		phoneGlowImageView = (ImageView) findViewById(R.id.phoneGlowImageView);
		setupGlowedButton(phoneButton, phoneGlowImageView, new Runnable() {
			@Override
			public void run() {
				TelephonyManager tMgr =(TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				// ACTION_DIAL only opens the dialer with the number filled in; the call itself is
				// left to the user.
				if (tMgr.getLine1Number() != null) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(getString(R.string.phoneUrl)));
				    startActivity(intent);
				}
			}
		});
		TelephonyManager tMgr =(TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		// Without a line number, the phone button and its glow are removed from layout entirely,
		// and setupMessageButton moves the message button to the left.
		if (tMgr.getLine1Number() == null) {
			phoneButton.setVisibility(View.GONE);
			phoneGlowImageView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Gives a button the shared glow behaviour. Touch-down shows the glow, disables scrolling and
	 * records currentGlowImageView. Moving off the button fades the glow once. A click fades it
	 * and runs action. One hide animation per button is reused, and its end listener sets alpha 0
	 * because view animations do not persist their end state.
	 */
	private void setupGlowedButton(final ImageButton glowedButton, final ImageView glowImageView, final Runnable action) {
		final Animation glowHideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.glow_buton_hide_animation);
		glowHideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				glowImageView.setAlpha(0);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		glowedButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				final MainScrollView scrollView = (MainScrollView) findViewById(R.id.scrollView);
				scrollView.setDisabled(false);
				glowImageView.startAnimation(glowHideAnimation);
				action.run();
			}
		});
		glowedButton.setOnTouchListener(new View.OnTouchListener() {
			private boolean glowedImageHidden;
			private Rect rect;

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
					glowedImageHidden = false;
					final MainScrollView scrollView = (MainScrollView) findViewById(R.id.scrollView);
					scrollView.setDisabled(true);
					// Recorded so that, if the touch becomes a scroll, the scroll view's release
					// handler in SetTopImageFromScratch can fade this glow.
					currentGlowImageView = glowImageView;
					rect = new Rect(glowedButton.getLeft(), glowedButton.getTop(),
							glowedButton.getRight(), glowedButton.getBottom());
					glowImageView.setAlpha(1);
				}
				if (motionEvent.getAction() == MotionEvent.ACTION_MOVE
						&& !glowedImageHidden
						&& !rect.contains(glowedButton.getLeft() + (int) motionEvent.getX(), 
								glowedButton.getTop() + (int) motionEvent.getY())) {
					glowedImageHidden = true;
					glowImageView.startAnimation(glowHideAnimation);
				}
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					final MainScrollView scrollView = (MainScrollView) findViewById(R.id.scrollView);
					scrollView.setDisabled(false);
				}
				return false;
			}
		});
	}

	/**
	 * Runs on touch-down. It disables scrolling, stops blinking and any running icon transition,
	 * and shows the glow matching what a click would do: play glow when Stopped, pause glow
	 * otherwise.
	 */
	private void playPauseButtonTouched() {
		final MainScrollView scrollView = (MainScrollView) findViewById(R.id.scrollView);
		scrollView.setDisabled(true);
		currentGlowImageView = playPauseGlowImageView;
		stopBlinkingAnimation();
    	stopPlayPauseAnimation();
		playPauseGlowImageView.setImageResource(playbackState == PlaybackState.Stopped ? R.drawable.play_glow : R.drawable.pause_glow);
    	playPauseGlowImageView.setAlpha(1);
	}
	
	/**
	 * Runs when the finger slides off the play button. It fades the glow and resumes blinking if
	 * still Stopped. The shared animation's listener is replaced on each call, so only the latest
	 * one runs.
	 */
	private void playPauseButtonReleased() {
		currentGlowImageView = null;
		playPauseGlowHideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				playPauseGlowImageView.setAlpha(0);
				if (playbackState == PlaybackState.Stopped) {
					startBlinkingAnimation();
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		playPauseGlowImageView.startAnimation(playPauseGlowHideAnimation);
	}
	
	
	/**
	 * Runs on click. The decision waits for the glow fade to end. From Stopped with a connection,
	 * the state becomes Preparing and the play-to-pause transition starts; its timer then asks the
	 * service to play. From any other state, stop is sent and the STOPPED broadcast later updates
	 * the UI. When Stopped without a connection, nothing is sent.
	 */
	private void playPauseButtonPressed() {
    	currentGlowImageView = null;
    	final MainScrollView scrollView = (MainScrollView) findViewById(R.id.scrollView);
    	scrollView.setDisabled(false);
        stopPreparingAnimation();
        playPauseGlowHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playPauseGlowImageView.setAlpha(0);
                if (Utils.isConnected(MainActivity.this) || playbackState != PlaybackState.Stopped){
	                if (playbackState == PlaybackState.Stopped) {
	                	playbackState = PlaybackState.Preparing;
	                	startPlayPauseAnimation();
	                } else {
	    				sayStop();
	    			}
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        playPauseGlowImageView.startAnimation(playPauseGlowHideAnimation);
    }
    
    /**
     * Picks the frame animation for the current state: pause-to-play when Stopped, play-to-pause
     * otherwise. A Timer is set for its length, computed as frame count × frame 0's duration; for
     * example, 10 frames of 40 ms give 400 ms. The timer thread posts to the UI thread, which then
     * either starts the spinner and requests the main stream, or resumes blinking.
     */
    private void startPlayPauseAnimation() {
		stopPlayPauseAnimation();
		playPauseButton.setBackgroundResource(playbackState == PlaybackState.Stopped ? R.drawable.pause_to_play_animation : R.drawable.play_to_pause_animation);
		playPauseAnimation = (AnimationDrawable)playPauseButton.getBackground();
		playPauseAnimation.start();
		long duration = playPauseAnimation.getNumberOfFrames() * playPauseAnimation.getDuration(0);
		playPauseAnimationCallbackTimer = new Timer();
		playPauseAnimationCallbackTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						stopPlayPauseAnimation();
						if (playbackState != PlaybackState.Stopped) {
							startPreparingAnimation();
							sayPlayMainStream();
						} else {
							startBlinkingAnimation();
						}
					}
				});
			}
		}, duration);
	}
	
	private void stopPlayPauseAnimation() {
		// The timer is cancelled first so its callback cannot fire after the stop. When nothing is
		// running, both checks fail and the method does nothing.
		if (playPauseAnimationCallbackTimer != null){
			playPauseAnimationCallbackTimer.cancel();
			playPauseAnimationCallbackTimer = null;
		}
		if (playPauseAnimation != null) {
			playPauseAnimation.stop();
			playPauseAnimation = null;
			// Resets to the static first frame that matches the state now in force.
			playPauseButton.setBackgroundResource(playbackState == PlaybackState.Stopped ? R.drawable.play00 : R.drawable.pause00);
		}
	}
	
	private void startPreparingAnimation() {
		playPauseButton.setBackgroundResource(R.drawable.pause_preparing);
		prepareImageView.setAlpha(1);
		// A fresh progress animation is loaded on each call. The reference is kept so
		// stopPreparingAnimation can cancel it.
		prepareAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.progress_animation);
		prepareImageView.startAnimation(prepareAnimation);
	}
	
	private void stopPreparingAnimation() {
		// The background is reset even when no spinner was running, because
		// startPreparingAnimation replaced it with pause_preparing.
		playPauseButton.setBackgroundResource(playbackState == PlaybackState.Stopped ? R.drawable.play00 : R.drawable.pause00);
		prepareImageView.setAlpha(0);
		if (prepareAnimation != null) {
			prepareAnimation.cancel();
			prepareAnimation = null;
		}
	}
	
	/**
	 * Two animations restart each other through their end listeners, show then hide then show,
	 * giving an endless blink. Calling stop first keeps two chains from running at once.
	 */
	private void startBlinkingAnimation() {
		stopBlinkingAnimation();
		blinkShowAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.glow_show_animation);
		blinkHideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.glow_hide_animation);
		
		blinkShowAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// stopBlinkingAnimation nulls both fields. This null check is what ends the loop
				// after a stop.
				if (blinkHideAnimation != null) {
					playPauseGlowImageView.startAnimation(blinkHideAnimation);
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		
		blinkHideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if (blinkShowAnimation != null) {
					playPauseGlowImageView.startAnimation(blinkShowAnimation);
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		
    	playPauseGlowImageView.setAlpha(1);
    	playPauseGlowImageView.setImageResource(R.drawable.play_glow);
    	playPauseGlowImageView.startAnimation(blinkShowAnimation);
	}
	
	private void stopBlinkingAnimation() {
		// A non-null blinkShowAnimation stands for both fields being set, since start assigns them
		// together.
		if (blinkShowAnimation != null) {
			blinkShowAnimation.cancel();
			blinkShowAnimation = null;
			blinkHideAnimation.cancel();
			blinkHideAnimation = null;
			playPauseGlowImageView.setAlpha(0);
		}
	}
	
	private void registerBReciever() {
		// The receiver's action checks must match the actions listed in this filter.
		IntentFilter intentFilter = new IntentFilter(CTags.RADIOSRV_BCAST_ACTION_META);
		intentFilter.addAction(CTags.RADIOSRV_BCAST_ACTION_MP_STATE);
		registerReceiver(mReciever, intentFilter);
	}
	
	private void registerBitRateReciever() {
		// The receiver acts only on CHANGE_BITRATE. The other action in the filter is accepted and
		// ignored.
		IntentFilter intentFilter = new IntentFilter(CTags.RADIOSRV_BCAST_BITRATE_ACTION_META);
		intentFilter.addAction(CTags.RADIOSRV_BCAST_ACTION_CHANGE_BITRATE);
		registerReceiver(mBitrateReceiver, intentFilter);
	}

	/**
	 * sayStop must go before unbindService, because unbinding clears mBound and
	 * sendMessageToService would then drop the stop. The service is then stopped and the activity
	 * finished.
	 */
	public void exitApp() {
		sayStop();
		unbindService(mConnection);
		stopService(new Intent(this, RadioService.class));
		finish();
	}

	@Override
	public void onServiceCallback(int requestId, Intent requestIntent,
			int resultCode, Bundle resultData) {
		super.onServiceCallback(requestId, requestIntent, resultCode,
				resultData);
		// The no-internet toast is shown once per run of code-2 results. Any other result, or
		// onResume, re-arms it.
		// result code 2: no internet connection
		if (resultCode == 2) {
			if (inetToastShowed == false){
				Toast.makeText(MainActivity.this, getString(R.string.error_inet), Toast.LENGTH_SHORT).show();
			}
			inetToastShowed  = true;
		} else {
			inetToastShowed = false;
		}
	}
	
	/** OnMusicListener */
	@Override
	public void onMusicSelected(IPlayable item) {}

	@Override
	public void onMusicStopped(IPlayable item) {}

	@Override
	public void onShare(ISharable item) {
		// Only StationBean items open the dialog; other ISharable items are ignored. The dialog's
		// message is the item's title, which is the app name for the share button.
		if (item instanceof StationBean){
			 StationBean stb = (StationBean)item;
	            StationsShareDialog dialog = new StationsShareDialog(this, this.getServiceHelper(), stb);
	            dialog.setMessage(item.getTitle()).show();
		}
	}
	
    /**
     * Sets up the buttons and shows the three control panels. It then waits 1000 ms on a UI-thread
     * Handler before attaching the scroll listener, showing the bundled image and starting both
     * image fetches. The image methods size from the content view's width and height, which are 0
     * until the first layout has run.
     */
    private void initUI() {
        setupButtons();
        View topControlView = findViewById(R.id.top_control_view);
        topControlView.setVisibility(View.VISIBLE);
        View playPauseControlView = findViewById(R.id.play_pause_control_view);
        playPauseControlView.setVisibility(View.VISIBLE);
        View bottomControlView = findViewById(R.id.bottom_control_view);
        bottomControlView.setVisibility(View.VISIBLE);

        final Handler handler = new Handler();
        
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	
            	final MainScrollView scrollView = (MainScrollView) findViewById(R.id.scrollView);
        		// Swaps the top image once the view is scrolled at or past imageHeight, which
        		// means the image is out of sight, and the position has changed. Example with
        		// imageHeight 300: a scroll to 310 from 320 swaps images, while 250 only updates
        		// prevScrollY.
        		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
        			@Override
        			public void onScrollChanged() { 
        			    int scrollY = scrollView.getScrollY();
        			    if (!shouldIgnoreScrolling) {
	        			    if (scrollY >= imageHeight && scrollY != prevScrollY) {
	        			    	prevScrollY = scrollY;
	        			    	// Shows the fun image on the release just before the counter
	        			    	// wraps. Every other swap shows the default image.
	        			    	if (topImageUpdateCount == getResources().getInteger(R.integer.fun_image_period)-1){
	        			    		ChangeTopImage(funBitmap);
	        			    	}
	        			    	else {
	        			    		ChangeTopImage(defaultBitmap);
	        			    	}
	        			    }
	        			    else {
	        			    	prevScrollY = scrollY;
	        			    }
        			    }
        			}
	        	});
            	
            	// The bundled image is shown immediately, so the layout has an image before any
            	// network result arrives.
            	Bitmap bm = BitmapFactory.decodeResource(getResources(),  R.drawable.default_top_image); 
        		SetTopImageFromScratch(bm);
        		
        		final GetRandImageUrlTask riTask = new GetRandImageUrlTask(getString(R.string.top_image_device), true, new GetRandImageUrlTaskCallback() {
					@Override
					public void run() {
						if (imageUrl == null){
							// With no URL, the bundled image becomes the default and is shown at
							// once.
							defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_top_image);
							ChangeTopImage(defaultBitmap);
						}
						else {
							final DownloadImagesTask dit = new DownloadImagesTask();
							dit.callback = new Runnable() {
								@Override
								public void run() {
									// A failed download leaves dit.bitmap null, and the bundled
									// image is used in its place.
									defaultBitmap = dit.bitmap == null ? BitmapFactory.decodeResource(getResources(), R.drawable.default_top_image) : dit.bitmap;
									ChangeTopImage(defaultBitmap);
								}
							};
							dit.execute(imageUrl);
        				}
					}
				});
        		riTask.execute();
        		
        		final GetRandImageUrlTask riTaskFun = new GetRandImageUrlTask(getString(R.string.top_image_device), false, new GetRandImageUrlTaskCallback() {
					@Override
					public void run() {
						if (imageUrl == null){
							funBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_top_image);
							// With no fun URL, the bundled image is also laid out immediately. A
							// downloaded fun image is only stored for the next swap.
							SetTopImageFromScratch(funBitmap);
						}
						else {
							final DownloadImagesTask dit = new DownloadImagesTask();
							dit.callback = new Runnable() {
								@Override
								public void run() {
									funBitmap = dit.bitmap == null ? BitmapFactory.decodeResource(getResources(), R.drawable.default_top_image) : dit.bitmap;
								}
							};
							dit.execute(imageUrl);
        				}
					}
				});
        		riTaskFun.execute();
            }
        }, 1000);

    }
    
    /**
     * Fetches a new default-image URL and lays the downloaded bitmap out directly.
     * SetTopImageFromScratch does nothing when the bitmap is null.
     */
    private void updateTopImage(){
		final GetRandImageUrlTask riTask = new GetRandImageUrlTask(getString(R.string.top_image_device), true, new GetRandImageUrlTaskCallback() {
			@Override
			public void run() {
				final DownloadImagesTask dit = new DownloadImagesTask();
				dit.callback = new Runnable() {
					@Override
					public void run() {
						SetTopImageFromScratch(dit.bitmap);
					}
				};
				dit.execute(imageUrl);
			}
		});
		riTask.execute();
    }
    
    /**
     * Collapses the top image to zero height with the content filling the window. On the next
     * posted frame it scrolls to the bottom and rebuilds the layout with the new bitmap.
     * shouldIgnoreScrolling stays true until that posted step, so the scrolls it causes do not
     * re-enter the swap.
     */
    private void ChangeTopImage(final Bitmap result){
    	shouldIgnoreScrolling = true;
    	final int height = getWindow().findViewById(android.R.id.content).getHeight() ;
			int width = getWindow().findViewById(android.R.id.content).getWidth();
			if (result != null){
				// Scaled height is the window width × the bitmap's height/width ratio. Example: a
				// 1080-wide window and a 600×400 bitmap give a ratio of 0.6667 and an image height
				// of 720.
				float heightToWidthRate = (float)result.getHeight() / (float)result.getWidth();
				int imageHeight = (int)(width * heightToWidthRate);
				this.imageHeight = imageHeight;
				View scrollViewContent = findViewById(R.id.scrollViewContent);
				FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams)scrollViewContent.getLayoutParams();
				fParams.height = height;
				scrollViewContent.setLayoutParams(fParams);
				View contentView = findViewById(R.id.contentView);
				RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)contentView.getLayoutParams();
				lParams.height = height;
				lParams.setMargins(0, 0, 0, 0);
				contentView.setLayoutParams(lParams);
				ViewGroup.LayoutParams rlParams = findViewById(R.id.topImageView).getLayoutParams();
				rlParams.height = 0;
				RelativeLayout.LayoutParams topImageViewParams = (RelativeLayout.LayoutParams)findViewById(R.id.topImageView).getLayoutParams();
				topImageViewParams.setMargins(0, 0, 0, 0);
				findViewById(R.id.topImageView).setLayoutParams(topImageViewParams);
				
				final MainScrollView scrollView = (MainScrollView) findViewById(R.id.scrollView);
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.scrollTo(0, scrollView.getBottom());
						SetTopImageFromScratch(result);
						shouldIgnoreScrolling = false;
					}
				});
			}
    }
    
    /**
     * Makes the scroll content the window height plus the image height and places the image view
     * above the content with a negative top margin. After the layout pass, the posted step moves
     * the content down by imageHeight and resets the image margin. Example: window 1920, image 720
     * → content 2640; scrolled to the bottom, the content fills the screen and the image sits
     * hidden above.
     */
    private void SetTopImageFromScratch(Bitmap result){
    	final int height = getWindow().findViewById(android.R.id.content).getHeight() ;
			int width = getWindow().findViewById(android.R.id.content).getWidth();
			if (result != null){
				float heightToWidthRate = (float)result.getHeight() / (float)result.getWidth();
				final int imageHeight = (int)(width * heightToWidthRate);
				this.imageHeight = imageHeight;
				View scrollViewContent = findViewById(R.id.scrollViewContent);
				FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams)scrollViewContent.getLayoutParams();
				fParams.height = height + imageHeight;
				scrollViewContent.setLayoutParams(fParams);
				final View contentView = findViewById(R.id.contentView);
				RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)contentView.getLayoutParams();
				lParams.height = height;
				contentView.setLayoutParams(lParams);
				ViewGroup.LayoutParams rlParams = findViewById(R.id.topImageView).getLayoutParams();
				rlParams.height = imageHeight;
				RelativeLayout.LayoutParams topImageViewParams = (RelativeLayout.LayoutParams)findViewById(R.id.topImageView).getLayoutParams();
				topImageViewParams.setMargins(0, -imageHeight, 0, 0);
				findViewById(R.id.topImageView).setLayoutParams(topImageViewParams);
				((ImageView)findViewById(R.id.topImageView)).setImageBitmap(result);
				
				final MainScrollView scrollView = (MainScrollView) findViewById(R.id.scrollView);
				scrollView.scrollTo(0, scrollView.getBottom());
				scrollView.forceLayout();
				// Replaced on every call. On each release it advances the fun counter, refetches
				// funBitmap when the counter wraps to 0, fades any glow left by a button touch
				// that turned into a scroll, and snaps back to the bottom.
				scrollView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
							topImageUpdateCount = (topImageUpdateCount + 1) % getResources().getInteger(R.integer.fun_image_period);
							if (topImageUpdateCount == 0){
								final GetRandImageUrlTask riTaskFun = new GetRandImageUrlTask(getString(R.string.top_image_device), false, new GetRandImageUrlTaskCallback() {
									@Override
									public void run() {
										if (imageUrl == null){
											// Only funBitmap is updated here; it is shown at the
											// next qualifying scroll.
											funBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_top_image);
									}
									else {
										final DownloadImagesTask dit = new DownloadImagesTask();
										dit.callback = new Runnable() {
											@Override
											public void run() {
												funBitmap = dit.bitmap == null ? BitmapFactory.decodeResource(getResources(), R.drawable.default_top_image) : dit.bitmap;
											}
										};
										dit.execute(imageUrl);
		        				}
									}
								});
								riTaskFun.execute();
							}
							if (currentGlowImageView != null) {
								final Animation glowHideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.glow_buton_hide_animation);
								glowHideAnimation.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(Animation animation) {
									}
									
									@Override
									public void onAnimationEnd(Animation animation) {
										currentGlowImageView.setAlpha(0);
										currentGlowImageView = null;
									}
									
									@Override
									public void onAnimationRepeat(Animation animation) {
									}
								});
								currentGlowImageView.startAnimation(glowHideAnimation);
							}
							
									// Posted so the snap back runs after the scroll view has
									// handled the release itself; the listener returns false, so
									// the scroll view handles it next.
									scrollView.post(new Runnable() {
										@Override
										public void run() {
											scrollView.smoothScrollTo(0, scrollView.getBottom());
										}
									});
						}
						return false;
					}
				});
				
				// The final margins are applied only after the layout pass so the scroll view has
				// its new height before scrolling to the bottom.
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)contentView.getLayoutParams();
	    				lParams.height = height;
	    				lParams.setMargins(0, imageHeight, 0, 0);
	    				contentView.setLayoutParams(lParams);
	    				
	    				RelativeLayout.LayoutParams topImageViewParams = (RelativeLayout.LayoutParams)findViewById(R.id.topImageView).getLayoutParams();
	    				topImageViewParams.setMargins(0, 0, 0, 0);
	    				findViewById(R.id.topImageView).setLayoutParams(topImageViewParams);
	    				
						scrollView.scrollTo(0, scrollView.getBottom()); 
						
					}
				});
			}
    }

    
    /**
     * Downloads and decodes one URL in the background and stores the result in bitmap before
     * running callback. onPostExecute already runs on the UI thread, so runOnUiThread runs the
     * callback at once. bitmap is null when the connection fails or the data cannot be decoded.
     */
    public class DownloadImagesTask extends AsyncTask<String, Void, Bitmap>
    {
        public Runnable callback;
		public Bitmap bitmap;

		@Override
		protected Bitmap doInBackground(String... urls) {
			return download_Image(urls[0]);
		}
		
        @Override
		protected void onPostExecute(Bitmap result) {
        	bitmap = result;
			runOnUiThread(callback);
		}
        
        private Bitmap download_Image(String url) {
             
            Bitmap bm = null;
            try {
                URL aURL = new URL(url);
                URLConnection conn = aURL.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                bm = BitmapFactory.decodeStream(bis);
                bis.close();
                is.close();
            } catch (IOException e) {
                // An IOException is logged and leaves the result null.
                Log.e("Hub", "Error getting the image from server : " + e.getMessage());
            } 
            return bm;                
        }
    }
    
    
	private void updateBitrate() {
		// Skipped until setupQualitySwitch has found the views, since a broadcast can arrive
		// before initUI runs.
		if (soundQualityImageButton != null && soundQualityTextView != null) {
			int quality = PreferencesStorage.getInstance(this).getStreamQuality();
			isLowQualitySwitched = (quality == CTags.LOW_QUALITY);
			soundQualityImageButton.setImageResource(isLowQualitySwitched ? R.drawable.quality_low : R.drawable.quality_high);
			soundQualityTextView.setText(isLowQualitySwitched ? R.string.low_quality : R.string.high_quality);
		}
	}
	
	/**
	 * On release, it re-enables scrolling and removes itself from the scroll view, then builds a
	 * hide animation whose end sets the glow image's alpha to 0.
	 */
	private class GlowShowingScrollViewTouchListener implements OnTouchListener {
		private ImageView glowImage;
		private MainScrollView mainScrollView;

		private GlowShowingScrollViewTouchListener(ImageView glowImage, MainScrollView mainScrollView) {
			this.glowImage = glowImage;
			this.mainScrollView = mainScrollView;
		}

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				mainScrollView.setDisabled(false);
				mainScrollView.setOnTouchListener(null);
				Animation glowHideAnimation =  AnimationUtils.loadAnimation(getApplicationContext(), R.anim.glow_buton_hide_animation);
				glowHideAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						glowImage.setAlpha(0);
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
			}
			return false;
		}
	}

    /**
     * isDestroyed exists from API 17 (JELLY_BEAN_MR1). The check uses >, so on API 17 itself only
     * isFinishing is checked.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isActivityReady() {
        boolean ready = !isFinishing();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ready = ready && !isDestroyed();
        }
        return ready;
    }

    /**
     * Sends both flags as the two data longs of one message, so the service receives them
     * together.
     */
    public void sayChangeNetwork(long isFast, long isWifi) {
        sendMessageToService(RadioService.MSG_SAY_NETWORK_CHANGED, isFast, isWifi);
    }
    
    /**
     * Carries the network flags from NetworkStateReceiver's local broadcast. They are
     * forwarded as 1 or 0 only while the activity is not finishing or destroyed.
     */
    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras count as false, that is, a bad connection and no Wi-Fi.
            boolean fast = intent.getBooleanExtra(NetworkStateReceiver.EXTRA_IS_FAST, false);
            boolean wifi = intent.getBooleanExtra(NetworkStateReceiver.EXTRA_IS_WIFI, false);
            if (isActivityReady()) {
                sayChangeNetwork(fast ? CTags.GOOD_NETWORK_CONNECTION : CTags.BAD_NETWORK_CONNECTION, wifi ? 1L : 0L);
            }
        }
    };
}
