#!/usr/bin/env bash
# The Android part of the Maven build, which has no Android SDK here: unpacks the AARs that
# maven-dependency-plugin copied, puts their classes on the class paths, and runs Debian's aapt
# (R.java and the resource apk that Robolectric reads) and aidl. Argument: the build directory.
set -euo pipefail
out=$1
base=$(cd "$(dirname "$0")/.." && pwd)
gen_r=$out/generated-sources/r
gen_aidl=$out/generated-sources/aidl
rm -rf "$out/aar" "$gen_r" "$gen_aidl"
mkdir -p "$out/aar" "$gen_r" "$gen_aidl" "$out/classes" "$out/test-classes/com/android/tools"

res_args=()
for aar in $(find "$out/aars" -name '*.aar' | sort); do
    # group, artifact and version make the folder name unique (two AARs are both runtime-1.1.1)
    dir=$out/aar/$(dirname "${aar#"$out"/aars/}" | tr / _)
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -x 'androidx/*' 'META-INF/*' -d "$out/classes" || [ $? -eq 11 ]
        # androidx.test (Robolectric's) is for the tests alone
        unzip -q -o "$dir/classes.jar" 'androidx/*' -d "$out/test-classes" || [ $? -eq 11 ]
    fi
    case $dir in
        *support-compat*|*HoloColorPicker*|*drag-sort-listview*) res_args+=(-S "$dir/res") ;;
    esac
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages android.support.compat:com.larswerkman.holocolorpicker:com.mobeta.android.dslv \
    -J "$gen_r" -F "$out/resources.ap_"

find "$base/src/main/aidl" -name '*.aidl' | while read -r f; do
    aidl -I"$base/src/main/aidl" -o"$gen_aidl" "$f"
done

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=kr.torrafen.floatcopypaste
PROPS
