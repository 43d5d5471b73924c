#!/bin/sh
# Run by the build (generate-sources): unpacks the AARs' classes, builds the native stand-in lll,
# pins R to the id classes and lets aapt write R.java for com.baidu.ugc and the packages that
# import R from it.
set -e
cd "$(dirname "$0")/.."
mkdir -p target/classes target/test-classes/com/android/tools target/generated-sources/r
rm -rf target/res-compiled target/aar-res && mkdir -p target/res-compiled target/aar-res
# The libraries' resources are linked too, so that their R classes (R.styleable, R.attr ...) exist.
libs=""
packages=com.baidu.capture:com.baidu.ugc.recorder:com.baidu.ugc.vlogedit
for f in target/aar/*.aar; do
  [ -e "$f" ] || continue
  unzip -p "$f" classes.jar > target/aar.tmp.jar && unzip -qo target/aar.tmp.jar -d target/classes -x 'META-INF/*'
  name=$(basename "$f" .aar)
  if unzip -l "$f" | grep -q ' res/'; then
    unzip -qo "$f" 'res/*' -d "target/aar-res/$name"
    # Debian's framework-res (Android 10) has no android:lStar (API 31); core's styleable keeps its
    # field name (ColorStateListItem_android_lStar) through a plain attribute.
    sed -i 's|<attr name="android:lStar"/>|<attr format="float" name="android_lStar"/>|' "target/aar-res/$name/res/values/values.xml" 2>/dev/null || true
    aapt2 compile --dir "target/aar-res/$name/res" -o "target/res-compiled/$name.zip"
    libs="$libs target/res-compiled/$name.zip"
    packages="$packages:$(unzip -p "$f" AndroidManifest.xml | sed -n 's/.*package="\([^"]*\)".*/\1/p' | head -1)"
  fi
done
rm -f target/aar.tmp.jar
# The stand-in of the native library lll (stubs/native/lll.c) for common.encrypt.L, built with the
# JDK's JNI headers (JAVA_HOME: the JDK that runs the build) into the tests' java.library.path.
mkdir -p target/native
gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o target/native/liblll.so stubs/native/lll.c
python3 tools/public_xml.py
# aapt2 (same Debian package as aapt): the id classes pin anim to type 0x01, which aapt 1 refuses
# ("First type is not attr!"); aapt2 keeps every pinned type number.
aapt2 compile --dir src/main/res -o target/res-compiled/res.zip
aapt2 link $libs -R target/res-compiled/res.zip -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml --java target/generated-sources/r -o target/resources.ap_ \
  --auto-add-overlay --extra-packages "$packages" -A src/main/assets
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(pwd)/target/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.baidu.ugc
android_merged_assets=$(pwd)/src/main/assets
PROPS
