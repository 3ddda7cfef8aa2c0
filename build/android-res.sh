#!/usr/bin/env bash
# Unzips the AARs (classes onto target/classes, res for aapt), runs Debian's aapt over the app's
# src/main/res and every AAR's res, writes R.java into target/src for the manifest package, each
# AAR package and the extra R packages ($1, colon-separated), and Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
extra=${1:-}
mkdir -p "$t/classes" "$t/aar-x"
pkgs=()
dirs=()
for aar in "$t"/aars/*.aar; do
  n=$(basename "$aar" .aar)
  x=$t/aar-x/$n
  if [ ! -f "$x/.done" ]; then
    rm -rf "$x"; mkdir -p "$x"
    unzip -q -o "$aar" -d "$x"
    # the old support libraries (under refresh-layout-kernel) give classes only: their res clash
    # with androidx's, and classes that androidx also ships stay androidx's
    ow=-o
    case "$n" in support-compat-*|viewpager-28*|recyclerview-v7-*|design-28*|coordinatorlayout-28*) rm -rf "$x/res"; ow=-n ;; esac
    for j in "$x"/classes.jar "$x"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -qq $ow "$j" -d "$t/classes" -x "META-INF/*.kotlin_module" "META-INF/MANIFEST.MF" 2>/dev/null || [ $? -eq 11 ]
      unzip -q -o -j "$j" 'META-INF/*.kotlin_module' -d "$x/km" 2>/dev/null || true
      for m in "$x"/km/*.kotlin_module; do
        [ -f "$m" ] || continue
        mkdir -p "$t/classes/META-INF"; mv "$m" "$t/classes/META-INF/$n-$(basename "$m")"
      done
    done
    if [ -d "$x/res" ]; then
      # AAPT2-era resources that the old aapt rejects
      find "$x/res" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[A-Za-z]+)"\s*/>#<attr name="\1"/>#g' \
        -e 's#<attr name="(android:[A-Za-z]+)" format="[^"]*"\s*/>#<attr name="\1"/>#g'
      find "$x/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#android:lStar#android_lStar#g'
      # resources for API 30 and newer name framework values that the API 29 framework-res lacks
      find "$x/res" -mindepth 1 -maxdepth 1 -type d -regex '.*-v3[0-9].*' -exec rm -rf {} +
      # forward references to ids that aapt2 allows
      find "$x/res" -name '*.xml' -path '*layout*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
      if grep -rlq 'android_lStar' "$x/res"; then
        mkdir -p "$x/res/values"
        grep -rq '<attr name="android_lStar"' "$t"/aar-x/*/res/values/zz-lstar.xml 2>/dev/null || \
          printf '<resources><attr name="android_lStar" format="float"/></resources>\n' > "$x/res/values/zz-lstar.xml"
      fi
    fi
    touch "$x/.done"
  fi
  if [ -d "$x/res" ] && [ -s "$x/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
    dirs+=(-S "$x/res")
  fi
done
rm -rf "$t/res"; cp -r "$base/src/main/res" "$t/res"
allpkgs=$(printf '%s\n' "${pkgs[@]}" $(echo "$extra" | tr ':' '\n') | sort -u | paste -sd: -)
mkdir -p "$t/src"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  -S "$t/res" "${dirs[@]}" -A "$base/src/main/assets" \
  -J "$t/src" -F "$t/resources.ap_" --extra-packages "$allpkgs" >&2
mpkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$mpkg
P
