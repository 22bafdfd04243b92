#!/usr/bin/env bash
# Turns the AARs that Maven copied to target/aars into what javac, aapt2 and Robolectric need:
# their classes unpacked into target/classes, R classes (final ids) for the app and every library
# package, target/resources.ap_, and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/assets $T/classes $T/aapt $T/generated-sources/r $T/test-classes/com/android/tools
pkgs=()
resargs=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt2 compile --dir "$dir/res" -o $T/aapt/$name.zip
    fi
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." $T/assets/
    touch "$dir/.done"
  fi
  if [ -f $T/aapt/$name.zip ]; then
    case "$name" in (appcompat-v7-*|design-*|cardview-v7-*|recyclerview-v7-*|support-*|animated-vector-drawable-*|transition-25*) continue;; esac
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    resargs+=(-R $T/aapt/$name.zip)
  fi
done
# Support-library packages get R classes too (FloatingSearchView reads them); androidx carries the same names.
for name in $T/aar/*-25.3.1; do
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$name/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
cp -r src/main/assets/. $T/assets/
rm -f $T/aapt/app.zip
aapt2 compile --dir src/main/res -o $T/aapt/app.zip
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -f $T/resources.ap_
status=0
aapt2 link -I $FW --manifest src/main/AndroidManifest.xml --auto-add-overlay "${resargs[@]}" -R $T/aapt/app.zip \
  -A $T/assets --java $T/generated-sources/r --custom-package me.nortato.library --extra-packages "$extra" -o $T/resources.ap_ \
  > $T/aapt/link.log 2>&1 || status=$?
grep -v 'string too large to encode' $T/aapt/link.log || true
[ $status -eq 0 ]
# The committed Manifest.java holds the permission names; the generated twin would clash with it.
rm -f $T/generated-sources/r/me/nortato/library/Manifest.java
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=me.nortato.library
P
