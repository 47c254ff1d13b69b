/*
 * Shows a promotional image banner whose on/off flag, image URL and click-through link all come
 * from Firebase Remote Config. Each constructor calls refresh. It hides the view unless the device
 * is in portrait and the flag is true. Otherwise showBanner loads the image with Picasso, using a
 * "-tablet" variant on tablet resources, and makeClickable adds a listener that opens the link.
 * Calling refresh again repeats the same checks.
 */
package com.belnotia.mobile.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotia.mobile.R;
import com.squareup.picasso.Picasso;

public class BannerView extends AppCompatImageView {
  public BannerView(Context context) {
    super(context);
    sharedInitializer();
  }

  public BannerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    sharedInitializer();
  }

  public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    sharedInitializer();
  }

  private void sharedInitializer() {
    refresh();
  }

  public void refresh() {
    // If either check fails, the view is set to GONE and click setup is skipped, so a hidden
    // banner gets no new listener.
    if (!isPortrait() || !displayBanner()) {
      hideBanner();
      return;
    }

    showBanner();
    makeClickable();
  }

  private boolean isPortrait() {
    int orientation = getResources().getConfiguration().orientation;
    return orientation == Configuration.ORIENTATION_PORTRAIT;
  }

  private boolean displayBanner() {
    return FirebaseRemoteConfig.getInstance().getBoolean("show_promo_banner");
  }

  private void makeClickable() {
    if (!linkProvided()) {
      return;
    }
    setOnClickListener(view -> {
      goToLink(getContext());
    });
  }

  public void showBanner() {
    String imageUrl = getImageUrl();
    // With no image URL configured, the method returns before changing visibility, so the view
    // keeps its current state.
    if (imageUrl == null) {
      return;
    }
    Picasso
      .get()
      .load(imageUrl)
      .into(this);
    setVisibility(View.VISIBLE);
  }

  public void hideBanner() {
    setVisibility(View.GONE);
  }

  private String getImageUrl() {
    String url = FirebaseRemoteConfig.getInstance().getString("promo_banner_image_url");
    // An empty string is treated the same as null and means there is no banner image.
    if (url == null || url.isEmpty()) {
      return null;
    }
    boolean isTablet = getContext().getResources().getBoolean(R.bool.isTablet);
    return isTablet ? getTabletUrl(url) : url;
  }

  // Inserts "-tablet" just before the file extension.
  private String getTabletUrl(String url) {
    int lastIndexOfDot = url.lastIndexOf(".");
    String baseFileName = url.substring(0, lastIndexOfDot);
    String fileExtension = url.substring(lastIndexOfDot);
    String tabletFileName = baseFileName + "-tablet";
    return tabletFileName + fileExtension;
  }

  private void goToLink(Context context) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(FirebaseRemoteConfig.getInstance().getString("promo_banner_link_url")));
    // The intent is started only when some activity resolves it, which avoids an
    // ActivityNotFoundException when no app can open the link.
    if (intent.resolveActivity(context.getPackageManager()) != null) {
      context.startActivity(intent);
    }
  }

  private boolean linkProvided() {
    int length = FirebaseRemoteConfig
      .getInstance()
      .getString("promo_banner_link_url")
      .length();
    // An empty link value leaves the banner without a click listener.
    return length>0;
  }
}
