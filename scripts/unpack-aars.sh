#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar (and target/aar-test)
# and makes R for the app and for every library with resources, with Debian's aapt.
# The argument is the build folder (target by default).
set -e
T=${1:-target}
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

unpack() { # aar, class dir
    local aar=$1 out=$2 name x
    name=$(basename "$aar" .aar); x="$T/aar-x/$name"
    mkdir -p "$x"; unzip -q -o "$aar" -d "$x"
    for j in "$x/classes.jar" "$x"/libs/*.jar; do
        [ -f "$j" ] && { unzip -qq -o "$j" -d "$out" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]; }
    done
    return 0
}

res_args=(); asset_args=(); pkgs=()
for aar in "$T"/aar/*.aar; do
    [ -f "$aar" ] || continue
    unpack "$aar" "$T/classes"
    x="$T/aar-x/$(basename "$aar" .aar)"
    if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
        res_args+=(-S "$x/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    fi
    # Library assets (the date picker's font) go into the resource package too.
    if [ -d "$x/assets" ] && [ -n "$(ls -A "$x/assets")" ]; then asset_args+=(-A "$x/assets"); fi
done
for aar in "$T"/aar-test/*.aar; do
    [ -f "$T/aar/$(basename "$aar")" ] && continue
    unpack "$aar" "$T/test-classes"
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${asset_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
# The project keeps its own Manifest.java.
rm -f "$T/generated-sources/r/cn/norvero/bdlsspace/Manifest.java"
