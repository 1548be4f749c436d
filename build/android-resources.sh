#!/usr/bin/env bash
# Turns the Maven-fetched AARs into class path entries and links the app's resources with
# Debian's aapt into the binary resource apk that Robolectric reads (see README).
# Run by Maven (exec-maven-plugin) from the project folder: bash build/android-resources.sh
set -euo pipefail
target=target
unpacked=$target/aar-unpacked
rm -rf "$unpacked" "$target/generated-sources/r"
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

res_args=(-S src/main/res -S stubs/prettydialog/res)
packages=(libs.mjn.prettydialog)
for aar in "$target"/aar/main/*.aar "$target"/aar/test/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  out=$target/classes
  case "$aar" in */aar/test/*) [ -e "$target/aar/main/$name.aar" ] && continue; out=$target/test-classes ;; esac
  dir=$unpacked/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -e "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  if [ -d "$dir/res" ] && [ "$out" = "$target/classes" ]; then
    # aapt v1 reads <item type="id" .../>, not aapt2's <id .../>
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

# Debian's framework-res.apk lacks android:lStar (androidx.core 1.9); aapt reads android-all 13's table.
fw=$target/framework
rm -rf "$fw/apk" && mkdir -p "$fw/apk"
unzip -q -o "$fw"/android-all-*.jar resources.arsc AndroidManifest.xml -d "$fw/apk"
(cd "$fw/apk" && rm -f ../framework.apk && zip -q -0 ../framework.apk resources.arsc AndroidManifest.xml)

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id --no-version-vectors \
  --min-sdk-version 21 --target-sdk-version 34 \
  -M src/main/AndroidManifest.xml -I "$fw/framework.apk" "${res_args[@]}" \
  --custom-package androidx.appcompat --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/alvorix.apk"
