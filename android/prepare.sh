#!/usr/bin/env bash
# Run by Maven (generate-sources) from the project root, after the aars are copied to target/aars:
# puts each aar's classes into target/classes, builds the app's and the libraries' resources with
# aapt into target/res.apk and R.java, and tells Robolectric where they are.
set -euo pipefail
t=target
rm -rf "$t/aar-res" "$t/generated-sources/aapt"
mkdir -p "$t/classes" "$t/aar-res" "$t/generated-sources/aapt" "$t/test-classes/com/android/tools"
res_args=() packages=()
for aar in "$t"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -qo "$aar" classes.jar -d "$t/aar-res/$name"
    unzip -qo "$t/aar-res/$name/classes.jar" -d "$t/classes"
    if unzip -qo "$aar" 'res/*' -d "$t/aar-res/$name" 2>/dev/null && [ -n "$(ls -A "$t/aar-res/$name/res")" ]; then
        res_args+=(-S "$t/aar-res/$name/res")
        packages+=("$(unzip -p "$aar" AndroidManifest.xml | grep -o 'package="[^"]*"' | cut -d'"' -f2)")
    fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -A src/main/assets -J "$t/generated-sources/aapt" -F "$t/res.apk"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/res.apk
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.obverio
EOF
