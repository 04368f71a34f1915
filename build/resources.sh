#!/usr/bin/env bash
# Build step: takes the classes and resources out of the AARs that Maven copied, links the app's
# resources with theirs through Debian's aapt, and writes the config that Robolectric reads.
# Usage: resources.sh BUILD_DIR PROJECT_DIR
set -euo pipefail
out=$1 base=$2
aars=$out/aars res=$out/aar-res gen=$out/generated-sources/r
rm -rf "$res" "$gen" && mkdir -p "$res" "$gen" "$out/classes" "$out/test-classes/com/android/tools" "$out/assets"
args=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar) dir=$out/aar-files/$name
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" classes.jar 'res/*' -d "$dir" 2>/dev/null || true
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$res/$name"
    # aapt takes no <id> tag in values: the same id as an item.
    find "$res/$name" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    args+=(-S "$res/$name")
  fi
done
aapt package -f -m -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.apk" -J "$gen" \
  --custom-package androidx.appcompat \
  --extra-packages androidx.appcompat.resources:androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate
cat > "$out/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.apk
android_merged_assets=$out/assets
android_custom_package=com.garbetec.hig.app
CONF
