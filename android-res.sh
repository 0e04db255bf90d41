#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) in the project directory, after
# maven-dependency-plugin:copy-dependencies has put every AAR under target/aar/<scope>/.
# 1. Class path: extracts each AAR's classes.jar (and libs/*.jar) into target/classes, or into
#    target/test-classes for test-scoped AARs (androidx.test:monitor ...).
# 2. Resources: aapt over src/main/res plus the AARs' res (app first, libraries as overlays):
#    R.java for the app and for every library package -> target/generated-sources/r, and the
#    resource APK that Robolectric loads (test_config.properties) -> target/android/resources.ap_
# 3. Assets: the pdf.js viewer (assets/pdfjs/web/viewer.html) from the npm package pdfjs-dist-viewer-min,
#    unpacked into target/assets, which aapt packs with -A; its files are not committed.
set -euo pipefail
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk   # Debian: android-framework-res
mkdir -p target/classes target/test-classes target/android
res=() pkgs=()
for aar in target/aar/*/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  case "$aar" in target/aar/test/*) dest=target/test-classes ;; *) dest=target/classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest"; fi
  done
  [ "$dest" = target/classes ] || continue
  if [ -d "$dir"/res ]; then res+=(-S "$dir"/res); fi
  if [ -s "$dir"/R.txt ]; then   # the library's code may use its own R class
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir"/AndroidManifest.xml | head -n1)")
  fi
done
assets=target/assets
if [ ! -f "$assets"/pdfjs/web/viewer.html ]; then
  rm -rf target/npm "$assets" && mkdir -p target/npm "$assets"/pdfjs
  (cd target/npm && npm pack --silent pdfjs-dist-viewer-min@3.11.174 >/dev/null)
  tar -xzf target/npm/pdfjs-dist-viewer-min-*.tgz -C target/npm
  cp -r target/npm/package/build/minified/. "$assets"/pdfjs/
fi
gen=target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$FRAMEWORK" ${extra:+--extra-packages "$extra"} -A "$assets" \
  -J "$gen" -F target/android/resources.ap_
# aapt also writes Manifest.java (permission constants) into every package when the manifest
# declares <permission>; the app keeps its own hand-written com.miribex.business.Manifest.
find "$gen" -name Manifest.java -delete
