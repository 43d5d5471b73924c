/*
 * A value type holding a fixed width and height and a mutable frame rate, defaulting to 30. Sizes
 * are ordered by pixel area, then frame rate, and four standard sizes map to CamcorderProfile
 * qualities. equals and hashCode both use all three fields, so they agree.
 */
package com.baidu.ugc.camera;

import android.media.CamcorderProfile;

import java.util.Objects;

public class VideoSize implements Comparable<VideoSize> {
  private final int width;
  private final int height;
  /**
   * The two-argument constructor keeps this default of 30.
   */
  private int frameRate = 30;

  /**
   * @param width width
   * @param height height
   */
  public VideoSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  @Override
  public int compareTo(VideoSize another) {
    // Compares by area first: 1280x720 (921600) against 1920x1080 (2073600) gives a negative
    // result. Equal areas, such as 720x1280 against 1280x720, fall back to frame rate.
    int selfSize = this.width * this.height;
    int anotherSize = another.width * another.height;

    if (selfSize == anotherSize) {
      return this.frameRate - another.frameRate;
    } else {
      return selfSize - anotherSize;
    }
  }

  public CamcorderProfile getCamcorderProfile() {
    // Matching is exact and orientation-sensitive, so 480x720 matches no size and gets the 720p
    // profile.
    if (width == 720 && height == 480) {
      return CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
    } else if (width == 1280 && height == 720) {
      return CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
    } else if (width == 1920 && height == 1080) {
      return CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
    } else if (width == 3840 && height == 2160) {
      return CamcorderProfile.get(CamcorderProfile.QUALITY_2160P);
    } else {
      return CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
    }
  }

  public int getFrameRate() {
    return frameRate;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }

    if (this == obj) {
      return true;
    }

    return obj instanceof VideoSize
      && width == ((VideoSize) obj).width
      && height == ((VideoSize) obj).height
      && frameRate == ((VideoSize) obj).frameRate;
  }

  @Override
  public int hashCode() {
    return Objects.hash(getWidth(), getHeight(), getFrameRate());
  }

  public boolean isProfileSupported(int cameraId) {
    return checkProfileSupport(this, cameraId);
  }

  /**
   * Checks the size argument rather than this object, against high-speed profiles; sizes outside
   * the four listed give false.
   */
  public boolean checkProfileSupport(VideoSize size, int cameraId) {
    if (size.getWidth() == 720 && size.getHeight() == 480) {
      return CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_HIGH_SPEED_480P);
    } else if (size.getWidth() == 1280 && size.getHeight() == 720) {
      return CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_HIGH_SPEED_720P);
    } else if (size.getWidth() == 1920 && size.getHeight() == 1080) {
      return CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_HIGH_SPEED_1080P);
    } else if (size.getWidth() == 3840 && size.getHeight() == 2160) {
      return CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_HIGH_SPEED_2160P);
    } else {
      return false;
    }
  }

  public void setFrameRate(int frameRate) {
    this.frameRate = frameRate;
  }

  @Override
  public String toString() {
    // For example "1280x720 30p".
    return width + "x" + height + " " + frameRate + "p";
  }

  public VideoSize(int width, int height, int frameRate) {
    this.width = width;
    this.height = height;
    this.frameRate = frameRate;
  }
}
