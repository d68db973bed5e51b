/*
 * Creates component instances in one of two ways, chosen by kind. Kind 0 treats payload as a
 * VersionExtractor and builds a LibraryVersion from the container's Context. Any other kind treats
 * payload as a Component and runs its factory inside a trace section labelled with name. In the
 * extractor branch, the extractor's mode decides which app or device fact becomes the version
 * string.
 */
package app.versioning;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Trace;

import com.google.firebase.platforminfo.VersionExtractor;

import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class LibraryVersionFactory implements ComponentFactory {
  public final int kind;
  public final String name;
  public final Object payload;

  public LibraryVersionFactory(String name, Object extractor, int kind) {
    this.kind = kind;
    this.name = name;
    this.payload = extractor;
  }

  @Override
  public final Object create(ComponentContainer container) {
    switch (kind) {
      default:
        Component component = (Component) payload;
        try {
          // The finally block ends the section even when the wrapped factory throws, which keeps
          // begin and end calls paired.
          Trace.beginSection(name);
          return component.getFactory().create(container);
        } finally {
          Trace.endSection();
        }

      case 0:
        VersionExtractor extractor = (VersionExtractor) payload;
        Context context = container.get(Context.class);
        String version;

        switch (extractor.mode) {
          // Modes other than 16, 17 and 18 report the installer package name, or an empty string
          // when none is returned.
          default:
            String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            version = installerPackageName != null ? FirebaseCommonRegistrar.safeValue(installerPackageName) : "";
            break;

          case 16:
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            version = applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
            break;

          case 17:
            ApplicationInfo applicationInfo2 = context.getApplicationInfo();
            // minSdkVersion exists from API 24 on; earlier platforms give "".
            version = applicationInfo2 != null && Build.VERSION.SDK_INT >= 24 ? String.valueOf(applicationInfo2.minSdkVersion) : "";
            break;

          // The checks run in order, so a device with both television and watch features yields
          // "tv". Embedded is tried only from API 26 on, and no match gives an empty string.
          case 18:
            int apiVersion = Build.VERSION.SDK_INT;
            if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
              version = "tv";
            } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
              version = "watch";
            } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
              version = "auto";
            } else if (apiVersion >= 26 && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
              version = "embedded";
            } else {
              version = "";
            }
            break;
        }

        return new LibraryVersion(name, version);
    }
  }
}
