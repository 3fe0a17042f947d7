#!/usr/bin/env bash
# Unpacks the AARs' classes into the build's classes folder and links all resources with aapt,
# writing R for the app and for each library package, and resources.ap_ for Robolectric.
set -eu
T=${BUILD_DIR:-target}
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
T=$(cd $T && pwd)
res=(); pk=()
for a in $T/aars/*.aar; do
  d=${a%.aar}; [ -d "$d" ] || { mkdir -p "$d"; (cd "$d" && unzip -qo "$a"); }
  [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qo "$d/classes.jar")
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -d "$d/res" ] && pk+=("$p")
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
P
