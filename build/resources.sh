#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R and the resource APK with Debian's aapt.
# Called by the pom (generate-sources) with the build folder; the AARs are in $1/aars.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-aar-classes" "$target/test-classes" "$target/aar" "$target/generated-sources/r"
res_args=() pkgs=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    out="$target/classes"
    case "$name" in androidx.test*) out="$target/test-aar-classes" ;; esac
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

# The stand-in server's side (stubs/StandInServer.java): a self-signed certificate for the code's
# host names, a trust store and a hosts file that point the JVM at this machine, and three APKs.
standin="$target/standin"
if [ ! -f "$standin/trust.jks" ]; then
    mkdir -p "$standin/files"
    keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
        -ext SAN=dns:media.ad-host.example,dns:service.example,dns:localhost \
        -keystore "$standin/server.p12" -storetype PKCS12 -storepass standin >/dev/null 2>&1
    keytool -exportcert -alias standin -keystore "$standin/server.p12" -storepass standin \
        -file "$standin/standin.cer" >/dev/null 2>&1
    keytool -importcert -noprompt -alias standin -file "$standin/standin.cer" \
        -keystore "$standin/trust.jks" -storetype JKS -storepass standin >/dev/null 2>&1
fi
printf '127.0.0.1 localhost media.ad-host.example service.example\n::1 localhost\n' > "$standin/hosts"
apk() { # package versionCode file
    mkdir -p "$standin/$1"
    printf '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="%s" android:versionCode="%s" android:versionName="%s.0"><application android:label="%s"/></manifest>\n' \
        "$1" "$2" "$2" "$1" > "$standin/$1/AndroidManifest.xml"
    aapt package -f -M "$standin/$1/AndroidManifest.xml" \
        -I /usr/share/android-framework-res/framework-res.apk -F "$standin/files/$3"
}
apk com.example.adapp 1 ad-app.apk
apk com.example.onemobapp 1 onemob-app.apk
apk com.tallarex.ssknife.magnifier 2 magnifier-2.apk
