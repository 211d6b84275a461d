#!/usr/bin/env bash
# Unpacks the AAR libraries onto the class path, links the app's and the libraries' resources with
# aapt (making R for com.obreza and each library package) and writes Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
AARS=$T/aars
GEN=$T/generated-sources/r
mkdir -p "$AARS" "$GEN" $T/classes $T/test-classes/com/android/tools
stamp=$T/aars/.stamp
if [ ! -f "$stamp" ] || [ pom.xml -nt "$stamp" ]; then
  rm -rf "$AARS"; mkdir -p "$AARS"
  for aar in $(tr ':' '\n' < $T/aar-main.txt); do
    [ -f "$aar" ] || continue
    d=$AARS/$(basename "$aar" .aar)
    mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes; done
    if [ -d "$d/res" ]; then
      # aapt v1 does not know some aapt2 syntax: patch the unpacked copies.
      find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[1-9]\|[4-9][0-9]\).*' -exec rm -rf {} +
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+)%</dimen>#<item type="dimen" format="fraction" name="\1">\2%</item>#g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    fi
  done
  # AARs that only the tests use (androidx.test:monitor for Robolectric) go to the test classes.
  for aar in $(tr ':' '\n' < $T/aar-test.txt); do
    grep -qF "$aar" $T/aar-main.txt && continue
    d=$AARS/test-$(basename "$aar" .aar)
    mkdir -p "$d"; unzip -q -o "$aar" classes.jar -d "$d"
    unzip -q -o "$d/classes.jar" -d $T/test-classes
  done
  touch "$stamp"
fi
args=(); pkgs=()
for d in "$AARS"/*/; do
  case "$d" in */test-*) continue;; esac
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$GEN" \
  --custom-package com.obreza --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.obreza
PROPS
