/*
 * Shows a swipeable full-screen album of asset images that starts at the page given by the "idx"
 * extra and labels each page with its file name. MyViewPageAdapter decodes a page's bitmap when
 * the ViewPager asks for that page. It keeps the bitmap and view on the page's MyImageInfo entry,
 * and destroyItem later uses them to detach the view and recycle the bitmap. A touch listener on
 * each page counts fingers and tracks pinch spacing and drag distance in fields shared by all
 * pages. A tap that moves less than the drag threshold closes the activity.
 */
package com.norlador.gegarden.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlador.gegarden.R;
import com.norlador.gegarden.entry.MyImageInfo;
import com.jalvenor.waterfall.RichImageViewOfViewPager;

import java.io.InputStream;
import java.util.List;

public class ImageAlbumDetailActivity extends MainActivity {
	
	/**
	 * Starting page, read from the "idx" extra with 0 as the default.
	 */
	private int idx;
    //所有图片数组
    private List<MyImageInfo> image_list;
    private ViewPager viewPager;
    //显示图片名称的view
    private TextView imageNameView;
    //用于适配ViewPager的类
    private MyViewPageAdapter viewAdpter;
    //缩放、移动时候使用的参数
    private int fingers;		//触摸点个数
    /**
     * Finger spacing used as the pinch baseline; reset when a finger lands or lifts and after each
     * zoom step.
     */
    private float oldDistance;		//双指缩放过程中的原距离
    //获取触摸中心点
    private float origin_Point_x;
    /**
     * Last accepted single-finger point; it moves only after a drag passes the 10-pixel threshold.
     */
    private float origin_Point_y;
    //用来标识触摸过程中是否移动了图片
    private boolean m_moveFlag;
    
    @Override
    public void onCreate(Bundle icicle) {
        System.gc();
        super.onCreate(icicle);
        //获取页面数据
        idx = getIntent().getIntExtra("idx", 0);
        // Unchecked cast; the list must contain an entry at idx because its name is read a few
        // lines below.
        image_list = (List<MyImageInfo>) getIntent().getSerializableExtra("images");
    
        setContentView(R.layout.beautyspot_album_waterfall_detail);
        setBack();
        viewPager = (ViewPager) this.findViewById(R.id.navi_viewPager);
        imageNameView = (TextView) this.findViewById(R.id.spot_name);
        
        //控制viewPager可视高度
		WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);  
		int height = wm.getDefaultDisplay().getHeight() ; 
    	DisplayMetrics dm = new DisplayMetrics();
    	wm.getDefaultDisplay().getMetrics(dm);

    	ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
    	System.out.println("---->"+dm.density + "==" +layoutParams.height);
    	// Converts the layout height to dp, scales it by 1.5, then by screen height over 800: 300
    	// px at density 2 on a 1600-pixel screen gives 300/2*1.5*1600/800 = 450.
    	layoutParams.height = (int) (layoutParams.height/dm.density*1.5*height/800.0);
    	System.out.println("---->"+height + "==" +layoutParams.height);
    	viewPager.setLayoutParams(layoutParams);
        
        //初始化viewPager并注册监听器
        viewAdpter = new MyViewPageAdapter();
        viewPager.setAdapter(viewAdpter);
        viewPager.setCurrentItem(idx);
        // Labels only the starting page; later pages are labelled by MyListener.
        imageNameView.setText(image_list.get(idx).getFileName());
        viewPager.setOnPageChangeListener(new MyListener());
    }
    
    /*移动图片函数*/
    private void MoveImage(int x, int y, View v) 
    {
    }
    
    /*缩放图片函数*/
    private void ZoomImage(int scale, View v)
    {
    }
    
	/** 
	確定兩點之間的距離 
	*/
    private float spacing(MotionEvent event) 
    {
    	float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Distance between pointers 0 and 1, so the event must carry two pointers. It is called on
		// pointer-down and pointer-up events and on moves while the finger count is at least two.
		return (float) Math.sqrt(x * x + y * y);
    }
    
    //viewPager事件监听器
    class MyListener implements ViewPager.OnPageChangeListener{

    	//滑动后的图片改变，则图片说明也应该改变
        @Override
        public void onPageSelected(int arg0) {
            // arg0 is the index of the newly selected page.
            imageNameView.setText(image_list.get(arg0).getFileName());
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            
        }
        
    }
    
    //viewPager适配器定义
    /**
	 * 用户适配的viewpage适配器
	 */
    public class MyViewPageAdapter extends PagerAdapter {
    	
    	//获取图片个数
        public int getCount() {
            return image_list.size();
        }

        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity test matches
            // them.
            return view == object;
        }

        @Override  
        public int getItemPosition(Object object)   
        {    
            // The default PagerAdapter result keeps existing pages where they are when the data
            // set changes.
            return super.getItemPosition(object);    
        } 

        //移除位于postion的view，释放bitmap
        @Override
        public void destroyItem(View container, int position, Object object) {
        	((ViewPager) container).removeView((ImageView)image_list.get(position).getViewObject());
        	((Bitmap)image_list.get(position).getBitMapObject()).recycle();
        	// Clears the entry so it no longer refers to the recycled bitmap or the detached view;
        	// instantiateItem fills both again if the page comes back.
        	image_list.get(position).setBitMapObject(null);
        	image_list.get(position).setViewObject(null);
        	System.gc();
        }

        public Object instantiateItem(View container, int position) {
        	RichImageViewOfViewPager showImageView = new RichImageViewOfViewPager(ImageAlbumDetailActivity.this,viewPager);
            showImageView.setZoomLevel(3);
            //获取图片，加载到imageview中
            try
            {
            	// The file path is relative to the app's assets folder, and the whole image is
            	// decoded at full size.
            	InputStream in = getAssets().open(image_list.get(position).getFilePath());
            	Bitmap bm = BitmapFactory.decodeStream(in);
            	in.close();
            	showImageView.setImageBitmap(bm);
            	// Kept on the list entry so destroyItem can find the view and bitmap by position
            	// alone.
            	image_list.get(position).setBitMapObject(bm);
            	image_list.get(position).setViewObject(showImageView);
            }			
    		catch(Exception e)
    		{}
            // Runs whether or not the decode succeeded; after a failure the page is added with no
            // image and its entry fields stay unset.
            showImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    		//加入触屏监听，对图片进行缩放、移动操作
	    	showImageView.setOnTouchListener
	    	(
	    			new View.OnTouchListener() 
	    			{
	    				public boolean onTouch(View v, MotionEvent event) 
	    				{
	    					// Masking removes the pointer-index bits, so a second finger going
	    					// down or up matches no matter which finger it is.
	    					switch (event.getAction() & MotionEvent.ACTION_MASK) 
	    					{
	    						case MotionEvent.ACTION_DOWN:
	    						{
	    							// A new gesture resets the finger count and the moved flag.
	    							fingers = 1;
	    							
	                	    		//记录下触摸点
	                	            origin_Point_x = event.getX();
	                	            origin_Point_y = event.getY();
	                	            
	                	            m_moveFlag = false;
	    	                        break;
	    						}
	    						case MotionEvent.ACTION_UP:
	    						{
	    							// Lifting the last finger without a drag or pinch counts as a
	    							// tap and closes the activity.
	    							fingers = 0;
	    							//关闭
	    							if(!m_moveFlag)
	    								finish();
	    	                        break;
	    						}
	    						case MotionEvent.ACTION_POINTER_UP:
	    	                        fingers -= 1;
	    	                        // Recomputed from this event, which still includes the finger
	    	                        // that is lifting.
	    	                        oldDistance = spacing(event);
	    	                        break;
	    	                    //多点触摸
	    						case MotionEvent.ACTION_POINTER_DOWN:
	                                fingers += 1;
	                                // The spread when a finger lands is the baseline of the pinch.
	                                oldDistance = spacing(event);
	                                break;
	                    		//触摸点移动   
	                            case MotionEvent.ACTION_MOVE:
	                            {
	                            	//多点移动
	                                if(fingers >= 2)
	                                {
	                                	float newDistance = spacing(event);	
	                                	// Zooms one step each time the spread doubles or halves:
	                                	// with a baseline of 100, a spread of 210 zooms in and
	                                	// becomes the new baseline, and a spread of 49 zooms out.
	                                	if(newDistance > 2 * oldDistance)
	                                	{
	                                		oldDistance = newDistance;
	                                		ZoomImage(1,v);
	                                	}
	                                	if(newDistance * 2 < oldDistance)
	                                	{
	                                		oldDistance = newDistance;
	                                		ZoomImage(-1,v);
	                                	}
	                                	
	                                	// Any two-finger move counts as movement, so lifting
	                                	// afterwards does not close the activity.
	                                	m_moveFlag = true;
	                                }
	                                //单点移动
	                                else
	                                {
    	                                float now_Point_x = event.getX();
    	                                float now_Point_y = event.getY();
    	                                // Origin minus current position, so the values are
    	                                // positive when the finger moves left or up.
    	                                int moved_x = (int)(origin_Point_x - now_Point_x);
    	                                int moved_y = (int)(origin_Point_y - now_Point_y);
    	                                // The origin is not updated while under the threshold, so
    	                                // small moves add up: a 6-pixel move followed by another 6
    	                                // pixels reaches 12 and passes.
    	                                if(Math.abs(moved_x) < 10 && Math.abs(moved_y) < 10)
    	                                	break;
    	                                m_moveFlag = true;
    	                                
    	                                MoveImage(moved_x,moved_y,v);
    	                                
    	                                 // The baseline advances only after an accepted move, so
    	                                 // each MoveImage call gets the step since the last one.
    	                                 origin_Point_x =now_Point_x;
    	                                 origin_Point_y = now_Point_y;
	                                }
	                                break;
	                            }
	                            default:
	                            	// Other actions, such as cancel, are not consumed and leave
	                            	// the finger count unchanged.
	                            	return false;
	    					}
	    					// Consuming ACTION_DOWN is what lets the view receive the rest of the
	    					// gesture.
	    					return true;
	    				}
	        	  	}
	    	);  	
           
            ((ViewPager) container).addView(showImageView);
            // The view itself serves as the page key that isViewFromObject compares.
            return showImageView;
        }

		@Override
		public void finishUpdate(View arg0) {
			
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved; pages are rebuilt from the intent's list.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
			
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			
		}
    }
}
