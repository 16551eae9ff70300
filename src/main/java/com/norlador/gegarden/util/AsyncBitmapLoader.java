/*
 * Loads images by URL into ImageViews from the in-memory map of soft references, else from a file
 * in the MyApp.path directory named after the URL's last path segment, else by a download on a new
 * thread. A download caches the bitmap, hands it to the UI side, then saves it as a PNG in that
 * directory for later lookups. The callback form rounds the corners and reports through a Handler
 * made by the caller; the other form sets the view itself through uiHandler.
 */
package com.norlador.gegarden.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.norlador.gegarden.app.MyApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncBitmapLoader 
{ 
	static String path="";
	/**
	 * Keys are full image URLs. Values are soft references, so an entry can remain after its
	 * bitmap has been cleared. The download threads write it while the UI thread reads it.
	 */
	private ConcurrentHashMap<String, SoftReference<Bitmap>> imageCache=null; 
	public AsyncBitmapLoader() 
	{
		imageCache =new ConcurrentHashMap<String, SoftReference<Bitmap>>(); 
	}
	/**
	 * Runs on the thread that called the callback form of loadBitmap, and gets the view passed
	 * there and the downloaded, corner-rounded bitmap.
	 */
	public interface ImageCallBack
	{
		public void imageLoad(ImageView imageView, Bitmap bitmap);
	}
	/**
	 * Bound to the Looper of the thread that constructs the loader, so that thread must have one;
	 * MyThread2 uses it to reach that thread.
	 */
	Handler uiHandler=new Handler();
	
	
	/**
	 * Returns the bitmap at once on a memory or disk hit; otherwise it starts a download, returns
	 * null, and later hands the result to imageCallBack.
	 */
	public Bitmap loadBitmap(final ImageView imageView,final String imageURL,final ImageCallBack imageCallBack)
	{
		
		// A URL that is still in the map but whose bitmap has been cleared skips the disk check
		// below and goes straight to a new download.
		if (imageCache.containsKey(imageURL)) 
		{
			SoftReference<Bitmap> reference=imageCache.get(imageURL);
			Bitmap bitmap =reference.get();
			if (bitmap!=null) 
			{
				return bitmap;
			}
		}
				
		else {
			// look for a copy saved earlier in the local cache directory
			String bitmapName = imageURL.substring(imageURL.lastIndexOf("/") + 1);
			File cacheDir = new File(MyApp.path);
		
			File[] cacheFiles = cacheDir.listFiles();
			int i = 0;   
	        if(null != cacheFiles){   
	            for(; i < cacheFiles.length; i++){   
	                if(bitmapName.equals(cacheFiles[i].getName())){   
	                    break;   
	               }   
	           }   
	        if(i < cacheFiles.length){   
	            // The file name is the URL text after the last '/', so 'a/b/c.png' gives 'c.png'.
	            // A disk hit is decoded on the calling thread and is not put into the map, so
	            // every later call decodes the file again.
	            return BitmapFactory.decodeFile(MyApp.path + bitmapName);   
	            }   
	        }   
		}	
		// Made on the calling thread, so imageLoad runs there once MyThread sends the bitmap; that
		// thread needs a Looper.
		final Handler handler=new Handler()
		{
		  @Override
		  public void handleMessage(Message message)
		  {
			  imageCallBack.imageLoad(imageView, (Bitmap)message.obj);
		  }
		};
		MyThread myThread=new MyThread(imageURL, handler);
		myThread.start();
		return null;
	}
	
	
	
	/**
	 * Uses the same lookup order as the callback form, but sets the image on imageView itself; a
	 * download here keeps square corners.
	 */
	public void loadBitmap(final ImageView imageView,final String imageURL)
	{
		if (imageCache.containsKey(imageURL)) 
		{
			SoftReference<Bitmap> reference=imageCache.get(imageURL);
			Bitmap bitmap =reference.get();
			if (bitmap!=null) 
			{
				imageView.setImageBitmap(bitmap);
				return;
			}
		}
				
		else {
			// look for a copy saved earlier in the local cache directory
			String bitmapName = imageURL.substring(imageURL.lastIndexOf("/") + 1);
			File cacheDir = new File(MyApp.path);
		
			File[] cacheFiles = cacheDir.listFiles();
			int i = 0;   
	        if(null != cacheFiles){   
	            for(; i < cacheFiles.length; i++){   
	                if(bitmapName.equals(cacheFiles[i].getName())){   
	                    break;   
	               }   
	           }   
	        if(i < cacheFiles.length){   
	            imageView.setImageBitmap(BitmapFactory.decodeFile(MyApp.path + bitmapName));
	            return;   
	            }   
	        }   
		}	
		MyThread2 myThread=new MyThread2(imageURL, imageView);
		myThread.start();
	}
	
	class MyThread extends Thread
	{
		String imageURL;
		Handler handler;
		public MyThread(String imageUrl, Handler handle) {
			super();
			this.imageURL = imageUrl;
			this.handler=handle;
		}

		@Override
		public void run() 
		{
			
				InputStream inputStream;
				inputStream=HttpUtils.getInstace().getStreamFromURL(imageURL);
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				FileUtils.closeStream(inputStream);
				// A failed download or decode leaves bitmap null: nothing is cached or saved, and
				// imageCallBack is never called for this request.
				if (null!=bitmap) 
				{
					// Rounded before caching, so the map, the callback and the PNG on disk all
					// hold the rounded image.
					bitmap = BitMapAndDrawable.getRoundedCornerBitmap(bitmap, 10);
					imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));
					// Sent before the file is written, so the callback can run while the PNG is
					// still being saved.
					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
					File f;
					 f = new File(MyApp.path + imageURL.substring(imageURL.lastIndexOf("/") + 1));
					if (!f.exists()) {
						try {
							f.createNewFile();
						} catch (IOException e) {  
							e.printStackTrace();  
						}  
					}
					FileOutputStream fos;
					// one write at a time, so that two downloads of one URL don't mix in its file
					synchronized (AsyncBitmapLoader.class) {
						try {  
							fos = new FileOutputStream(f);  
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
							fos.close();  
						} catch (FileNotFoundException e) {  
							// Removes a partly written file so that a later disk lookup does not
							// decode a truncated image.
							f.delete();
							e.printStackTrace();  
						} catch (IOException e) {  
							f.delete();
							e.printStackTrace();  
						}  
					}
					
				}
			
		}
	}
	/**
	 * Downloads without rounding the corners. The view that asked for this URL is updated by a
	 * post, after the disk write.
	 */
	class MyThread2 extends Thread
	{
		String imageURL;
		ImageView imageView;
		public MyThread2(String imageUrl, ImageView imageView) {
			super();
			this.imageURL = imageUrl;
			this.imageView = imageView;
		}

		@Override
		public void run() 
		{
			InputStream inputStream;
				inputStream=HttpUtils.getInstace().getStreamFromURL(imageURL);
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				FileUtils.closeStream(inputStream);
				if (null!=bitmap) 
				{	
					// Uses the same map key and file name as MyThread, so a URL loaded by both
					// forms keeps whichever bitmap, rounded or not, was stored last.
					imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));
					Message message = uiHandler.obtainMessage(0, bitmap);
					uiHandler.sendMessage(message);
					
					File f;
					
					 f = new File(MyApp.path + imageURL.substring(imageURL.lastIndexOf("/") + 1));
					
					if (!f.exists()) {
						try {
							f.createNewFile();
						} catch (IOException e) {  
							e.printStackTrace();  
						} 
						
					} 
					
					FileOutputStream fos;
					// one write at a time, so that two downloads of one URL don't mix in its file
					synchronized (AsyncBitmapLoader.class) {
						try {  
							fos = new FileOutputStream(f);  
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
							fos.close();  
						} catch (FileNotFoundException e) {  
							f.delete();
							e.printStackTrace();  
						} catch (IOException e) {  
							f.delete();
							e.printStackTrace();  
						}  
					}
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				}
		}
	}
}
