#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar (its classes go on the class path through target/classes), then makes R.java (the app's package, the module R packages the code imports, and each AAR's package) and the resource
# package target/resources.ap_ with Debian's aapt, then tells Robolectric where the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${T:-target}
A=target/aar
FW=/usr/share/android-framework-res/framework-res.apk
# module R packages that the code imports (a package whose R.java the first commit holds keeps that file)
PKGS=com.welletix.medical_service:com.welletix.jkysim:com.welletix.jkyswidgetactivity:com.welletix.jkyswidget
PKGS=$PKGS:com.welletix.sociallib:com.welletix.imappend:com.welletix.action:com.example.yangxiaolong.commonlib
PKGS=$PKGS:com.welletix.jkysupgrade:com.welletix.common_ptdt:com.welletix.common_onlypt:com.ixrelor
PKGS=$PKGS:com.welletix.sailerxwalkview:com.welletix.jkysactivitybase:com.welletix.flutter:org.xwalk.core
for a in "$A"/*.aar; do
  d=${a%.aar}
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  m=target/classes/.aar/$(basename "$d")
  if [ ! -f "$m" ]; then
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d target/classes 2>/dev/null || true; done
    mkdir -p target/classes/.aar && touch "$m"
  fi
done
RES=(-S src/main/res)
for d in "$A"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && PKGS=$PKGS:$p
done
mkdir -p "$T/generated-sources/r" "$T/test-config/com/android/tools"
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$FW" "${RES[@]}" "${ASSETS[@]}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$PKGS"
B=$(pwd)
cat > "$T/test-config/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_resources=$B/src/main/res
android_merged_assets=$B/src/main/assets
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_custom_package=cn.daltevik.wentang
P
