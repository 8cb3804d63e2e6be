#!/usr/bin/env bash
# Unpacks the androidx AARs, puts their classes on the classpath, and runs Debian's aapt over the app's
# and the libraries' resources: R for every package, and target/resources.ap_ for Robolectric.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
root=$(pwd)
t=$root/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/aars" "$t/generated-sources/r"
for f in "$t"/aar-files/*.aar "$t"/aar-test-files/*.aar; do
  n=$(basename "$f" .aar)
  d=$t/aars/$n
  out=$t/classes
  case "$f" in */aar-test-files/*) out=$t/test-classes ;; esac
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$f" -d "$d"
    [ -f "$d/res/values/values.xml" ] && sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' "$d/res/values/values.xml"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'
    touch "$d/.done"
  fi
done
args=() pkgs=()
for d in "$t"/aar-files/*.aar; do
  a=$t/aars/$(basename "$d" .aar)
  [ -d "$a/res" ] && args+=(-S "$a/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a/AndroidManifest.xml" | head -1)")
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m -J "$t/generated-sources/r" -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" \
  "${args[@]}" "${assets[@]}" --auto-add-overlay --extra-packages "$extra" --custom-package app.equalizer.res \
  -I "$framework" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=app.equalizer.res
PROPS
