/*
 * Shows a list of posts as swipeable, zoomable pages, one image per page. Each page inflates a
 * layout holding a PhotoView, a spinner and a progress text, tags all three from the post's
 * message string and position, and asks the shared AsyncImageLoader for the image. A bitmap from
 * the memory cache comes back at once and is shown on the spot. Otherwise the loader calls back
 * later, and each callback finds its views again by tag through the ViewPager, so a page that has
 * since been destroyed is skipped. Pictures are shown through one fade-in displayer.
 */
package com.torvivex.client.image.browse;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivex.client.activity55.R;
import com.torvivex.client.bean.PostDetailTypeBean;
import com.torvivex.client.bitmap.factory.TorvivexBitmapFactory;
import com.torvivex.client.image.display.BitmapDisplayer;
import com.torvivex.client.image.display.FadeInBitmapDisplayer;
import com.torvivex.client.image.loader.AsyncImageLoader;
import com.torvivex.client.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoView;

import java.util.List;

/**
 * 大图浏览类
 */
public class ImagePagerAdapter extends PagerAdapter {

    //出现渐变效果,渐变时间500毫秒
    private BitmapDisplayer displayer = new FadeInBitmapDisplayer(500);
    /**
     * Backing list: its size is the page count, and each item's message string is used as the
     * image URL.
     */
    private List<PostDetailTypeBean> mData;
    private LayoutInflater mInflater;
    private Context mContext;
    private ViewPager mViewPager;
    /**
     * Process-wide loader singleton, so its memory cache and task map are shared with every other
     * user of it.
     */
    private AsyncImageLoader asyncLoader = AsyncImageLoader.getInstance();

    public ImagePagerAdapter(Context context, List<PostDetailTypeBean> data, ViewPager mViewPager) {
        this.mContext = context;
        this.mData = data;
        this.mInflater = LayoutInflater.from(mContext);
        this.mViewPager = mViewPager;
        // Stores this context in the singleton, replacing any context a previous adapter gave it.
        this.asyncLoader.initImageLoader(this.mContext);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page layout itself as the key object, so a page
        // matches only its own layout.
        return view.equals(object);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    public int getDataSize() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching, because the layout is added to the pager by hand just below.
        View imageLayout = mInflater.inflate(R.layout.item_pager_image, container, false);
        PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
        final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
        final TextView progress = (TextView) imageLayout.findViewById(R.id.progress);

        // Index 0 puts the page first among the pager's children; a failure while adding is
        // ignored and the layout is still returned.
        try {
            ((ViewPager) container).addView(imageLayout, 0);
        } catch (Exception e) {
        }
        final PostDetailTypeBean dataBean = this.mData.get(position);
        imageView.setImageResource(R.drawable.nopic);
        // The view tag includes the position, so two pages showing the same URL are not dropped as
        // duplicates of each other, while the bitmap tag leaves it out so both share one cache
        // entry; for message "u" at position 3 the tags are "u_detail_3" and "u_list".
        final String viewTag = dataBean.getMsg() + "_detail_" + position;
        final String bmpTag = dataBean.getMsg() + "_list";
        imageView.setTag(viewTag);
        // Spinner and progress tags are the view tag plus a suffix, which lets the callbacks below
        // find them without holding references.
        spinner.setTag(viewTag + "_spinner");
        progress.setTag(viewTag + "_progress");
        // This eight-argument overload fixes image type 1, so the file is kept under the image
        // folder. onLoadingStarted runs before this call returns, after the tags are set and the
        // page is in the pager.
        final Bitmap img = this.asyncLoader.imageLoader(viewTag, bmpTag, dataBean.getMsg(), TorvivexBitmapFactory.CompressType.TYPE_1, "_thumb", 0, 0, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(Object viewTag, String uri) {
                // Lookups go through the pager rather than captured views, so a page removed by
                // destroyItem yields null and the callback does nothing.
                View view = mViewPager.findViewWithTag(viewTag + "_spinner");
                if (view == null || !(view instanceof ProgressBar)) {
                    return;
                }
                ProgressBar pb = (ProgressBar) view;
                if (pb != null) {
                    pb.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingFailed(Object viewTag, String uri, FailReason failReason) {
                View pView = mViewPager.findViewWithTag(viewTag + "_spinner");
                if (pView != null && pView instanceof ProgressBar) {
                    ProgressBar pb = (ProgressBar) pView;
                    if (pb != null) {
                        pb.setVisibility(View.GONE);
                    }
                }
                // The failure image replaces the placeholder only while the page is still in the
                // pager.
                View iView = mViewPager.findViewWithTag(viewTag);
                if (iView == null || !(iView instanceof PhotoView)) {
                    return;
                }
                PhotoView iv = (PhotoView) iView;

                displayer.display(R.drawable.load_pic_fail, iv);
            }

            @Override
            public void onLoadingSize(Object viewTag, String uri, long total, long size) {
                View tView = mViewPager.findViewWithTag(viewTag + "_progress");
                if (tView == null || !(tView instanceof TextView)) {
                    return;
                }
                TextView progress = (TextView) tView;
                if (progress != null) {
                    // The loader passes a percentage, not a byte count, as size: 512 of 2048 bytes
                    // arrives as 25 and shows "25%".
                    progress.setText(size + "%");
                    progress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingComplete(Object viewTag, String uri, Bitmap loadedImage) {
                PhotoView iv = null;
                ProgressBar pb = null;
                TextView progress = null;
                View iView = mViewPager.findViewWithTag(viewTag);
                View pView = mViewPager.findViewWithTag(viewTag + "_spinner");
                View tView = mViewPager.findViewWithTag(viewTag + "_progress");

                if (iView != null && (iView instanceof PhotoView)) {
                    iv = (PhotoView) iView;
                }

                if (pView != null && (pView instanceof ProgressBar)) {
                    pb = (ProgressBar) pView;
                }

                if (tView != null && (tView instanceof TextView)) {
                    progress = (TextView) tView;
                }
                // A bitmap that is null or already recycled is shown as the failure image. When
                // the image view is gone, neither branch runs and the spinner and text stay as
                // they are.
                if (iv != null && loadedImage != null && !loadedImage.isRecycled()) {
                    if (pb != null) {
                        pb.setVisibility(View.GONE);
                    }
                    if (progress != null) {
                        progress.setVisibility(View.GONE);
                    }
                    displayer.display(loadedImage, iv);
                } else if (iv != null && (loadedImage == null || loadedImage.isRecycled())) {
                    if (pb != null) {
                        pb.setVisibility(View.GONE);
                    }
                    if (progress != null) {
                        progress.setVisibility(View.GONE);
                    }
                    displayer.display(R.drawable.load_pic_fail, iv);
                }
            }
        });
        // A non-null result means the memory cache was hit and no completion callback follows, so
        // the spinner that onLoadingStarted showed must be hidden here.
        if (img != null) {
            spinner.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            displayer.display(img, imageView);
        }
        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
