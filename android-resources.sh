#!/usr/bin/env bash
# Android build step for a module (maven-antrun-plugin calls it): unpacks each AAR, puts its
# classes beside the module's own, makes R with aapt for cl.tbk.peripherals and every AAR package,
# and tells Robolectric where the manifest and the resource table are.
# Usage: android-resources.sh TARGET_DIR ANDROID_MAIN_DIR AAR...
set -eu
target=$1
main=$(realpath "$2")
shift 2
packages=()
res=()
for aar in "$@"; do
    dir=$target/aar/$(basename "$aar" .aar)
    rm -rf "$dir"
    mkdir -p "$dir" "$target/classes"
    unzip -qo "$aar" -d "$dir"
    # aapt 1 lacks the <id name=…/> shorthand
    if [ -f "$dir/res/values/values.xml" ]; then
        sed -i 's/<id name=/<item type="id" name=/g' "$dir/res/values/values.xml"
    fi
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' || [ $? -eq 11 ]
    fi
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M "$main/AndroidManifest.xml" -A "$main/assets" -S "$main/res" "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
    "$main/AndroidManifest.xml" "$target/resources.ap_" \
    > "$target/test-classes/com/android/tools/test_config.properties"
