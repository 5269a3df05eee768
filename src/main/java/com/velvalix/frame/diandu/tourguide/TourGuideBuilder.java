/*
 * Fluent builder for tour-guide steps, where each setter forwards to TourGuideBuilderBase and
 * returns this for chaining. For a TourGuideSequence, setSequence binds the sequence to this
 * builder and checks that every step has a view. playNext then shows the step at
 * sequence.currentIndex with that step's animation, pointer, options and view, and advances the
 * index; playSequence does both.
 */
package com.velvalix.frame.diandu.tourguide;

import android.app.Activity;
import android.view.View;

public class TourGuideBuilder extends TourGuideBuilderBase {

  private TourGuideSequence sequence;

  public TourGuideBuilder(Activity activity){
    super(activity);
  }

  public static TourGuideBuilder create(Activity activity) {
    return new TourGuideBuilder(activity);
  }

  public TourGuideBuilder setTargetView(View view) {
    mView = view;
    return this;
  }

  public TourGuideBuilder setToolTip(TourGuideOptions tourGuideOptions) {
    super.applyOptions(tourGuideOptions);
    return this;
  }

  public TourGuideBuilder setOverlay(TourGuidePointer pointer) {
    super.applyPointer(pointer);
    return this;
  }

  public TourGuideBuilder playSequence(TourGuideSequence sequence) {
    this.setSequence(sequence);
    this.playNext();
    return this;
  }

  public TourGuideBuilder setAnimation(TourGuideAnimation animation) {
    super.applyAnimation(animation);
    return this;
  }

  /**
   * bind runs before the view check, so a sequence with a view-less step is already bound when the
   * NullPointerException is thrown, and nothing has played yet.
   */
  public TourGuideBuilder setSequence(TourGuideSequence sequence) {
    this.sequence =sequence;
    this.sequence.bind(this);
    //Null check in the builders
    for(TourGuideBuilder tourGuideBuilder : this.sequence.builders) {
      if(tourGuideBuilder.mView == null) {
        throw new NullPointerException("Please specify the view using 'playLater' method");
      }
    }
    return this;
  }

  /**
   * Any step that is still shown is cleaned up first; once currentIndex reaches the number of
   * builders, further calls only do that cleanup and show nothing.
   */
  public TourGuideBuilder playNext() {
    if (mTourGuideHandler != null) {
      cleanUp();
    }
    if(this.sequence.currentIndex < this.sequence.builders.length) {
      this.setAnimation(this.sequence.getAnimation());
      this.setOverlay(this.sequence.getPointer());
      this.setToolTip(this.sequence.getOptions());
      mView = this.sequence.getBuilder().mView;
      play();
      this.sequence.currentIndex++;
    }
    return this;
  }

}
