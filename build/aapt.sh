#!/usr/bin/env bash
# Unpacks the support libraries' AARs (classes into the class folders, res for aapt) and has
# Debian's aapt make R and the resource APK that Robolectric reads.
# Usage: aapt.sh <build folder> <framework-res.apk>
set -euo pipefail
out=$1
fw=$2
cd "$(dirname "$0")/.."
mkdir -p "$out/classes" "$out/aar-test-classes" "$out/generated-sources/r"
res_args=(-S src/main/res)
for aar in "$out"/aar/main/*.aar; do
    dir="$out/aar/x/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/classes"
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
for aar in "$out"/aar/test/*.aar; do
    [ -e "$aar" ] || continue
    dir="$out/aar/t/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/aar-test-classes"
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I "$fw" "${res_args[@]}" \
    --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat:android.support.transition:android.support.v7.cardview \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
