/*
 * Binds the mesechet_header layout, whose LinearLayout root holds a check-all CheckBox, three text
 * views, two RelativeLayout areas and two FrameLayout containers. The inflate overloads create the
 * tree and hand its root to bind. bind looks up the eight views in a fixed order and stops at the
 * first absent one, throwing a NullPointerException that names it. When all eight are found, the
 * private constructor stores them in public final fields, so callers can use any of them without
 * null checks.
 */
package com.belnotia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnotia.mobile.R;

public final class MesechetHeaderBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout without checking, so the header layout must keep that top
   * element.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as CheckBox, so the view with this id must be a CheckBox or subclass, or bind throws
   * ClassCastException at its lookup.
   */
  @NonNull
  public final CheckBox mesechetHeaderActionCheckAll;

  @NonNull
  public final TextView mesechetHeaderDownloadShiurim;

  @NonNull
  public final TextView mesechetHeaderTotalShiurim;

  @NonNull
  public final RelativeLayout mesechtaHeaderArea;

  @NonNull
  public final RelativeLayout mesechtaHeaderAreaAction;

  @NonNull
  public final FrameLayout mesechtaHeaderCompleted;

  @NonNull
  public final TextView mesechtaHeaderSponsor;

  @NonNull
  public final FrameLayout mesechtaHeaderSponsorArea;

  /**
   * Private; bind is the only caller and passes only non-null views.
   */
  private MesechetHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox mesechetHeaderActionCheckAll,
      @NonNull TextView mesechetHeaderDownloadShiurim,
      @NonNull TextView mesechetHeaderTotalShiurim, @NonNull RelativeLayout mesechtaHeaderArea,
      @NonNull RelativeLayout mesechtaHeaderAreaAction,
      @NonNull FrameLayout mesechtaHeaderCompleted, @NonNull TextView mesechtaHeaderSponsor,
      @NonNull FrameLayout mesechtaHeaderSponsorArea) {
    this.rootView = rootView;
    this.mesechetHeaderActionCheckAll = mesechetHeaderActionCheckAll;
    this.mesechetHeaderDownloadShiurim = mesechetHeaderDownloadShiurim;
    this.mesechetHeaderTotalShiurim = mesechetHeaderTotalShiurim;
    this.mesechtaHeaderArea = mesechtaHeaderArea;
    this.mesechtaHeaderAreaAction = mesechtaHeaderAreaAction;
    this.mesechtaHeaderCompleted = mesechtaHeaderCompleted;
    this.mesechtaHeaderSponsor = mesechtaHeaderSponsor;
    this.mesechtaHeaderSponsorArea = mesechtaHeaderSponsorArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MesechetHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params from a container and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MesechetHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as the header itself rather than parent; addView then attaches
    // it only when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.mesechet_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MesechetHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      // findChildViewById searches the subtrees of rootView's children, so views nested inside the
      // header areas are still found, but the root itself is never matched.
      id = R.id.mesechet_header_action_check_all;
      CheckBox mesechetHeaderActionCheckAll = ViewBindings.findChildViewById(rootView, id);
      if (mesechetHeaderActionCheckAll == null) {
        break missingId;
      }

      id = R.id.mesechet_header_download_shiurim;
      TextView mesechetHeaderDownloadShiurim = ViewBindings.findChildViewById(rootView, id);
      if (mesechetHeaderDownloadShiurim == null) {
        break missingId;
      }

      id = R.id.mesechet_header_total_shiurim;
      TextView mesechetHeaderTotalShiurim = ViewBindings.findChildViewById(rootView, id);
      if (mesechetHeaderTotalShiurim == null) {
        break missingId;
      }

      id = R.id.mesechta_header_area;
      RelativeLayout mesechtaHeaderArea = ViewBindings.findChildViewById(rootView, id);
      if (mesechtaHeaderArea == null) {
        break missingId;
      }

      id = R.id.mesechta_header_area_action;
      RelativeLayout mesechtaHeaderAreaAction = ViewBindings.findChildViewById(rootView, id);
      if (mesechtaHeaderAreaAction == null) {
        break missingId;
      }

      id = R.id.mesechta_header_completed;
      // Both FrameLayout fields rely on the generic lookup, whose result is cast at this
      // assignment; a view of another class here throws ClassCastException rather than taking the
      // break.
      FrameLayout mesechtaHeaderCompleted = ViewBindings.findChildViewById(rootView, id);
      if (mesechtaHeaderCompleted == null) {
        break missingId;
      }

      id = R.id.mesechta_header_sponsor;
      TextView mesechtaHeaderSponsor = ViewBindings.findChildViewById(rootView, id);
      if (mesechtaHeaderSponsor == null) {
        break missingId;
      }

      id = R.id.mesechta_header_sponsor_area;
      FrameLayout mesechtaHeaderSponsorArea = ViewBindings.findChildViewById(rootView, id);
      if (mesechtaHeaderSponsorArea == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded, in the order above.
      return new MesechetHeaderBinding((LinearLayout) rootView, mesechetHeaderActionCheckAll,
          mesechetHeaderDownloadShiurim, mesechetHeaderTotalShiurim, mesechtaHeaderArea,
          mesechtaHeaderAreaAction, mesechtaHeaderCompleted, mesechtaHeaderSponsor,
          mesechtaHeaderSponsorArea);
    }
    // Example: with mesechta_header_completed absent, the first five lookups succeed, id is
    // R.id.mesechta_header_completed at the break, and the message ends with that id's full
    // resource name, of the form package:id/mesechta_header_completed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
