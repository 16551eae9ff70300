/*
 * Map markers for sights, with each OverlayItem kept at the same index as its MarkerPoint. A tap
 * shows a popup with the title, an info icon that opens the album screen, and an audio button. The
 * tap also opens the marker's audio asset and wires the button to toggle playback. Audio plays
 * either through the shared mMediaPlayer from the asset or, when net is set, through player from a
 * cached or downloaded file. ifBegain, ifCurrent and playingIndex carry play state across taps and
 * clicks, so the button shows stop again when the playing marker is tapped anew.
 */
package com.norlador.gegarden.overlay;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.norlador.gegarden.R;
import com.norlador.gegarden.activity.NewBeautySpotAlbumDetailActivity;
import com.norlador.gegarden.activity.SightMapDetailActivity;
import com.norlador.gegarden.app.MyApp;
import com.norlador.gegarden.entry.MarkerPoint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class SightMarkOverlay extends ItemizedOverlay<OverlayItem> {

	private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	private List<MarkerPoint> points = new ArrayList<MarkerPoint>();
	private SightMapDetailActivity mContext;
	private TextView titleView;
	/**
	 * Set only by the three-argument constructor; playMusic resets and reuses it, so each asset
	 * play replaces the previous one.
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * Descriptor of the audio asset of the most recently tapped marker; the play button reads it
	 * when clicked.
	 */
	AssetFileDescriptor fileDescriptor;
	/**
	 * Chooses asset playback when false and cached or downloaded playback when true.
	 */
	boolean net = false;
	Button syBtn;
	/**
	 * True while the button offers play, so the next click starts audio; false while it offers
	 * stop.
	 */
	boolean ifBegain = true;
	/**
	 * Copied from ifBegain after every click and passed to the play methods, where it only affects
	 * logging.
	 */
	boolean ifCurrent = true;
	MediaPlayer player;
	/**
	 * Index of the marker whose audio is playing, or -1 when none is.
	 */
	int playingIndex=-1;
	/**
	 * Downloaded size in thousands of bytes, written by the download thread and read by runnables
	 * on the handler's thread.
	 */
	int currentTotalBuffer=0;
	int BEGIN_BUFFER=50; //KBytes
	 /**
	  * Bound to the looper of the thread that builds the overlay; download progress checks are
	  * posted to it.
	  */
	 private final Handler handler = new Handler();
	public SightMarkOverlay(Drawable defaultMarker, SightMapDetailActivity context)
	{

		super(boundCenterBottom(defaultMarker));
		mContext = context;
		populate();
	}

	public SightMarkOverlay(Drawable defaultMarker, SightMapDetailActivity context, MediaPlayer mediaPlayer)
	{

		super(boundCenterBottom(defaultMarker));
		mContext = context;
		mMediaPlayer = mediaPlayer;
		populate();
	}

	public void addOverlay(OverlayItem item, MarkerPoint point) {
		mGeoList.add(item);
		points.add(point);
		populate();



	}

	@Override
	protected OverlayItem createItem(int i)
	{
		return mGeoList.get(i);
	}

	@Override
	public int size()
	{
		return mGeoList.size();
	}

	@Override
	protected boolean onTap(final int i) {
		setFocus(mGeoList.get(i));

		GeoPoint pt = mGeoList.get(i).getPoint();
		mContext.mMapView.updateViewLayout(mContext.popView,new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, pt, MapView.LayoutParams.WRAP_CONTENT, -60, MapView.LayoutParams.BOTTOM_CENTER));
		mContext.popView.setVisibility(View.VISIBLE);

		titleView=(TextView) mContext.findViewById(R.id.sight_tv);
		titleView.setText(mGeoList.get(i).getTitle());

		ImageView imageView = (ImageView)mContext.findViewById(R.id.sight_info);
        //设置图片是否可见
		if (points.get(i).getInfo() == null || points.get(i).getInfo().equals("")) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
		}

		// Sends a fresh MarkerPoint that copies only title, count, photo and info from the tapped
		// point.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, NewBeautySpotAlbumDetailActivity.class);
				MarkerPoint cur_sport=new MarkerPoint();
				cur_sport.setTitle(points.get(i).getTitle());
				cur_sport.setCount(points.get(i).getCount());
				cur_sport.setPhoto(points.get(i).getPhoto());
				cur_sport.setInfo(points.get(i).getInfo());
				intent.putExtra("cur_beautySpot", cur_sport);
				mContext.startActivity(intent);
			}
		});

		syBtn=(Button) mContext.findViewById(R.id.sight_sy);

		// The asset is opened on every tap, after the previous marker's descriptor is closed. A
		// failure is logged and leaves no descriptor, so no other marker's audio plays.
		try {
		if (fileDescriptor != null) {
			fileDescriptor.close();
		}
		fileDescriptor = mContext.getAssets().openFd(points.get(i).getAudio());

		} catch (Exception e) {
			fileDescriptor = null;
			e.printStackTrace();
		}

		// With no audio name the button is hidden, and its click handler is set only for points
		// that have audio.
		if (points.get(i).getAudio() == null || points.get(i).getAudio().equals("")) {
			syBtn.setVisibility(View.GONE);
		} else {
			syBtn.setVisibility(View.VISIBLE);

			// Restores the button state from playingIndex, so the marker that is playing shows stop.
			if(playingIndex == i){
			syBtn.setBackgroundResource(R.drawable.sy_end);
			ifBegain = false;
			}else{
			syBtn.setBackgroundResource(R.drawable.sy_begain);
			ifBegain = true;
			}

			syBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if(ifBegain){
						Log.e("SightMarkOverlay",ifCurrent+"shengyin  musicing************"+points.get(i).getAudio());
						ifBegain = false;
						if(net){
							playMusicNet(points.get(i),ifCurrent);
						}else{
							playMusic(fileDescriptor,ifCurrent);
						}

						// playMusic sets ifBegain back when the audio cannot play.
						syBtn.setBackgroundResource(ifBegain ? R.drawable.sy_begain : R.drawable.sy_end);
						// Example: a failed prepare leaves ifBegain true, so playingIndex becomes
						// -1; a successful start leaves it false, so playingIndex becomes i.
						playingIndex = ifBegain ? -1 : i;

					}else{
						Log.e("SightMarkOverlay",ifCurrent+"shengyin  end over**************");
						ifBegain = true;
						if(net){
							player.pause();
						}else{
							// Pausing keeps the data source; the next play click resets and
							// reloads it, so playback restarts from the beginning.
							mMediaPlayer.pause();
						}

						syBtn.setBackgroundResource(R.drawable.sy_begain);
						playingIndex= -1;
					}


					if(ifBegain){
						ifCurrent = true;
					}else{
						ifCurrent = false;
					}
					Log.e("SightMarkOverlay", playingIndex+""+ifCurrent);
				}
			});

		}

		return true;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView)
	{
		// The tap is always reported as handled, and nothing here hides the popup when empty map
		// is tapped.
		super.onTap(p, mapView);

		return true;
	}

	/**
	 * 播放音频文件
	 * @param descriptor 音频文件描述符
	 */
	private void playMusic(AssetFileDescriptor descriptor, boolean ifCurrent) {
		      try {
		    	  // reset returns the shared player to the idle state, which setDataSource needs
		    	  // once the player has been used.
		    	  mMediaPlayer.reset();
		    	  if(!ifCurrent){
		    		  Log.i("SightMarkOverlay","reset");
		    	  }
		    	  // Offset and length are needed because an asset descriptor points into a larger
		    	  // package file.
		    	  mMediaPlayer.setDataSource( fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
		    		        fileDescriptor.getLength());
			      mMediaPlayer.prepare();
			      Log.i("SightMarkOverlay","start*************"+descriptor.getFileDescriptor());
			      mMediaPlayer.start();
			      // On completion the next click plays again.
			      mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer arg0) {
						syBtn.setBackgroundResource(R.drawable.sy_begain);
						ifBegain = true;
						playingIndex = -1;

					}
				});
		      } catch (Exception e) {
		      e.printStackTrace();
		      Log.i("SightMarkOverlay",e.getMessage()+"");
		      ifBegain = true;
		      }
	}

	/**
	 * Plays the copy cached under MyApp.audioPath if it exists. Otherwise it downloads the file on a
	 * new thread and starts playing once more than BEGIN_BUFFER KB has been written.
	 */
	private void playMusicNet(final  MarkerPoint point, boolean ifCurrent) {


		 // mkdir creates only the last directory level.
		 File ff=new File(MyApp.audioPath);
		 if (!ff.exists()){
		  ff.mkdir();
		 }
		 File file=new File(MyApp.audioPath , point.getAudio());
		 if(file.isFile()){
			 file.exists();
		 }
		 // A cached file plays at once from a new MediaPlayer on the calling thread, with no
		 // buffering step.
		 if(file.isFile()&&file.exists())
		 {
		 player=new MediaPlayer();
		 player.reset();
    		  try {
    			player.setDataSource(file.getAbsolutePath());
    			player.prepare();
    			player.start();
    			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

  					@Override
  					public void onCompletion(MediaPlayer arg0) {
  						syBtn.setBackgroundResource(R.drawable.sy_begain);

  					}
  				});
		      } catch (IllegalArgumentException e) {
			      e.printStackTrace();
		      } catch (IllegalStateException e) {
			      e.printStackTrace();
		      } catch (IOException e) {
			      e.printStackTrace();
		      }

    	  }else
    	  {
    		final Runnable r = new Runnable() {

    	    	public void run() {
    	    	   try {
    					// The download uses the same audio name as the cache file, so a completed
    					// download is found as cached next time.
    					URL url = new URL(
    							"http://203.0.113.10:8080/"+point.getAudio());
    					 URLConnection cn = url.openConnection();
    					  cn.connect();
    					  InputStream stream = cn.getInputStream();
    					  if (stream == null) {
    						  Log.e(getClass().getName(), "Unable to create InputStream for mediaUrl:" + point.getAudio());
    					  }
    					  final File file=new File(MyApp.audioPath , point.getAudio());
    					  FileOutputStream out = new FileOutputStream(file);
    					  byte buf[] = new byte[1024];
    					  int totalread = 0;
    					  // Copies 1 KB chunks until read returns 0 or -1 at end of stream.
    					  do {
    					  	int numread = stream.read(buf);
    					  	if (numread <= 0)
    					   	break;
    					  	out.write(buf, 0, numread);
    					  	totalread += numread;
    					  	// Example: after 51,200 bytes this is 51, which passes the test of
    					  	// more than BEGIN_BUFFER (50).
    					  	currentTotalBuffer = totalread/1000;
    					  	// A runnable is posted for every chunk. Only the first one that runs
    					  	// with enough data while player is null creates and starts the player;
    					  	// the rest do nothing.
    					  	final Runnable r = new Runnable() {

    					//进行下载缓冲的处理过程
    			public void run() {
    				if (currentTotalBuffer>BEGIN_BUFFER) {
    					try {
     				    	 //这里直接进行字节流形式的播放
     						 if (player==null) {

     				    		  // This reads the file while the download thread is still
     				    		  // appending to it.
     				    		  final FileInputStream fis = new FileInputStream(file);
     				    		  player = new MediaPlayer();
     						      //设置播放中的使用异常事件
     				  			  player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
     				  				public boolean onError(MediaPlayer mp, int what, int extra) {

     				  			    	Log.e(getClass().getName(), "Error in MediaPlayer: (" + what + ") with extra (" + extra + ")" );
     				                          //异常发生时,这里不做任何处理
     							    	return false;
     				                    }
     				  			    });
     						      player.setDataSource(fis.getFD());
     						      player.prepare();
     						      player.setAudioStreamType(AudioManager.STREAM_MUSIC);
     						      player.start();
     						      player.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

     						          public void onCompletion(MediaPlayer mp) {
     						        	  syBtn.setBackgroundResource(R.drawable.sy_begain);
     						          }
     						      });
     						 }
    				    }catch (Exception e) {
    				        e.printStackTrace();
    				    }
    				}
    			}
    					    	  };
    					    	  handler.post(r);
    					  } while (true);
    					  out.close();
    					  stream.close();

    				} catch (IllegalArgumentException e) {
    					e.printStackTrace();
    				} catch (IllegalStateException e) {
    					e.printStackTrace();
    				} catch (IOException e) {
    					e.printStackTrace();
    				};

    	    	}
    	    	};
    	    	new Thread(r).start();
    	  }
    }


	public void ifPlay() {

	}
}
