#!/usr/bin/env bash
# Runs in generate-sources, after maven-dependency-plugin has copied the AARs to target/aar.
# Maven puts no AAR on a class path: their classes are unpacked into target/classes (test AARs
# into target/test-classes). aapt makes R.java for the app and for each library with resources,
# and the compiled resources that Robolectric loads through test_config.properties.
set -euo pipefail
T=target
res=(-S src/main/res)
pkgs=()
unpack() { # $1 = the AAR, $2 = where its classes go; leaves the AAR's contents in $d
    d=$T/aar/unpacked/$(echo "${1#$T/aar/}" | tr / _)
    rm -rf "$d" && mkdir -p "$d" "$2"
    unzip -q -o "$1" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    return 0
}
for aar in $(find $T/aar/main -name '*.aar' | sort); do
    unpack "$aar" $T/classes
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
for aar in $(find $T/aar/test -name '*.aar' 2>/dev/null | sort); do
    unpack "$aar" $T/test-classes
done
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" \
    > $T/test-classes/com/android/tools/test_config.properties
