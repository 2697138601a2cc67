#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R and the resource APK with Debian's aapt.
# Called by the pom (generate-sources) with the build folder; the AARs are in $1/aars.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/aar" "$target/generated-sources/r"
res_args=() pkgs=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    out="$target/classes"
    case "$name" in androidx.test*) out="$target/test-classes" ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    ${extra:+--extra-packages "$extra"} -J "$target/generated-sources/r" -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.tallarex.ssknife.magnifier
PROPS
