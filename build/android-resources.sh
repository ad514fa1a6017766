#!/bin/bash
# Puts the AARs' classes on the class paths and links the app's resources with theirs through
# Debian's aapt: R.java for the app and each library package, and the resource apk (with the
# assets) that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
exploded=$target/aars/exploded
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$exploded"

# Unzips an AAR and copies its classes into $2. Sorted order lets com.android.support win over
# androidx where both hold the same class.
explode() {
    local aar=$1 classes=$2 dir=$exploded/$(basename "$1" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    return 0
}

resources=() packages=()
for aar in $(ls "$target"/aars/main/*.aar | sort); do
    explode "$aar" "$target/classes"
    dir=$exploded/$(basename "$aar" .aar)
    # The androidx AARs come only with the PDF viewer's androidx.core, which the app reads no
    # resource of; their res clash with the support library's in aapt, so they are left out.
    case $(basename "$aar") in androidx.*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        resources+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in "$target"/aars/test/*.aar; do
    [ -f "$aar" ] && explode "$aar" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.garvidex.tireexpertandcalculator
PROPS
