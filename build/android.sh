#!/usr/bin/env bash
# Android part of the build, run by Maven (exec-maven-plugin, phase initialize):
# puts each AAR's classes on the class path (target/classes), links the app's resources with the AARs'
# resources by Debian's aapt (R for the app, for com.gallenor.hktrade and for each AAR package), makes R2 as
# a copy of the trade module's R, and writes Robolectric's resource config.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=target
gen=$t/generated-sources/r
mkdir -p "$t/classes/com/android/tools" "$gen"
res_args=() packages=(com.gallenor.hktrade)
for a in "$t"/aars/*.aar; do
  d=${a%.aar}
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
done
for d in "$t"/aars/*/; do
  d=${d%/}
  if [ -f "$d/classes.jar" ] && [ ! -f "$d/.unpacked" ]; then
    unzip -qo "$d/classes.jar" -d "$t/classes" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$t/classes" -x 'META-INF/*'; done
    touch "$d/.unpacked"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$t/test-classes"
for a in "$t"/test-aars/*.aar; do
  d=$t/test-aars/$(basename "$a" .aar)
  [ -f "$t/aars/${a##*/}" ] || [ -d "$d" ] || { unzip -qo "$a" classes.jar -d "$d" && unzip -qo "$d/classes.jar" -d "$t/test-classes" -x 'META-INF/*'; }
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$t/resources.ap_" --extra-packages "$extra"
sed 's/public final class R {/public final class R2 {/' "$gen/com/gallenor/hktrade/R.java" > "$gen/com/gallenor/hktrade/R2.java"
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$root/$t/resources.ap_
android_custom_package=com.obnonia.wealth
PROPS
