/*
 * Supplies ViewPager pages, one per test item in the list given to the constructor. Each page
 * loads the item's image from the app assets, re-encodes it as Base64 PNG text, passes that to the
 * item's getImageTextHtml and shows the returned HTML in a WebView. The page view itself is the
 * key object that ViewPager tracks.
 */
package com.evrilor.adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.evrilor.rprg.FitTestActivity;
import com.evrilor.rprg.R;
import com.evrilor.rsgobject.test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

public final class TestPagerAdapter extends PagerAdapter {
		 

     private List<test>  data;

     @Override
     public int getCount() {
          return data.size();
     }

     Context parentPageContext;
     public TestPagerAdapter(List<test> lstdata, Context context ) {
    		 data = lstdata;
    		 parentPageContext = context;
     }
     FitTestActivity eventClass;
		
     @Override 
     public Object instantiateItem(View collection, int position) {
          LayoutInflater inflater = (LayoutInflater) collection.getContext()
                      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          // Inflated outside the try, so a failed asset load still adds a page, just without
          // content.
          View view = inflater.inflate(R.layout.testpage_layout, null);

  		   	  
          try {
        	  
        	  ImageView imgDisplay = (ImageView) view.findViewById(R.id.imgSteps); 
        	  WebView webTextDisplay = (WebView)view.findViewById(R.id.webstepsDescription);
              
        	  test objtest = data.get(position);
        	  AssetManager assetManager = parentPageContext.getAssets();
              InputStream inputImage = assetManager.open(objtest.getImageName());
      	    	// The ImageView is hidden; the image reaches the screen only through the WebView
      	    	// HTML.
      	    	imgDisplay.setVisibility(View.GONE);
              Bitmap bm = BitmapFactory.decodeStream(inputImage);
              inputImage.close();
              ByteArrayOutputStream baos = new ByteArrayOutputStream();
              // PNG is lossless, so the quality argument 0 has no effect on the output.
              bm.compress(Bitmap.CompressFormat.PNG, 0, baos);
              // The bitmap is recycled once its bytes are in the stream, since nothing later reads
              // it.
              bm.recycle();
              byte[] imageBytes = baos.toByteArray();
              baos.close();
              
              
              String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
              imageBytes = null;
              
              // No base URL is given, so relative links in the HTML have nothing to resolve
              // against.
              webTextDisplay.loadDataWithBaseURL(null, objtest.getImageTextHtml(encodedImage),
  	    	    		  "text/html", "UTF-8", null);

              System.gc();
        	              
        	  
		  } catch(Exception ex)
		   {
			   ex.printStackTrace();
		   }
     
          ((ViewPager) collection).addView(view, 0);

          return view;
     }



     @Override
     public void destroyItem(View collection, int position, Object object) {
          ((ViewPager) collection).removeView((View) object);

     }

     @Override
     public boolean isViewFromObject(View view, Object object) {
          // instantiateItem returns the page view itself, so identity is the match test.
          return view == object;
     }

     @Override
     public Parcelable saveState() {
          // Returning null means no adapter state is saved across recreation.
          return null;
     }

}
