#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class path and makes R for the app and its libraries with aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
APP_PACKAGES=cn.belvivo.driver_common:cn.belvivo.home:cn.belvivo.driver_business:cn.belvivo.driver_ordercenter:cn.belvivo.pay:com.belvivo.im:com.belvivo.cccx_sharesdk
res_args=() ; extra=$APP_PACKAGES
unpack() { # $1 = aar folder, $2 = classes folder
  for aar in "$T/aar/$1"/*.aar; do
    [ -e "$aar" ] || continue
    if [ "$1" = test ] && [ -e "$T/aar/main/$(basename "$aar")" ]; then continue; fi
    d="$T/aar/x/$(basename "$aar" .aar)"
    rm -rf "$d"; mkdir -p "$d" "$2"; unzip -qo "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qqo "$jar" -d "$2" -x 'META-INF/MANIFEST.MF' || [ $? -eq 11 ]; fi
    done
    if [ "$1" = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res_args+=(-S "$d/res")
      extra="$extra:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
  done
}
unpack main "$T/classes"
unpack test "$T/test-libs"
mkdir -p "$T/generated-sources/r" "$T/android"
# The app's assets over its library jars' assets, merged as an Android build merges them.
rm -rf "$T/assets"; mkdir -p "$T/assets"
[ -d "$T/aar/jar-assets/assets" ] && cp -r "$T/aar/jar-assets/assets/." "$T/assets/"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
assets=(-A "$T/assets")
# A debug build (mvn -Pdebug) marks the app debuggable, as Android's debug builds are.
aapt package -f -m --auto-add-overlay ${ANDROID_DEBUG:+--debug-mode} -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res_args[@]}" "${assets[@]}" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/android/resources.ap_"
# The app's Manifest class (its permission names) is in the sources already.
rm -f "$T/generated-sources/r/com/telledor/driverapp/Manifest.java"
