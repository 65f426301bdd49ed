#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar, runs Debian's aapt once over the app's and the
# libraries' res (every R class and target/resources.ap_ from one run, so the ids agree), and writes
# the test_config.properties through which Robolectric finds the manifest and the resources.
set -euo pipefail
base=$1
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
gen=$t/generated-sources/r
stamp=$t/aapt.stamp
inputs=("$base/pom.xml" "$base/src/main/AndroidManifest.xml" "$base/src/main/res" "$t/aar")
[ -d "$base/src/main/assets" ] && inputs+=("$base/src/main/assets")
if [ -f "$stamp" ] && [ -d "$gen" ] && [ -z "$(find "${inputs[@]}" -newer "$stamp" -print -quit)" ]; then
    exit 0
fi

res=(-S "$base/src/main/res")
packages=()
for scope in main test; do
    dest=$t/classes
    [ "$scope" = test ] && dest=$t/test-classes
    mkdir -p "$dest"
    for aar in "$t/aar/$scope"/*.aar; do
        [ -f "$aar" ] || continue
        name=$(basename "$aar" .aar)
        [ "$scope" = test ] && [ -f "$t/aar/main/$name.aar" ] && continue
        dir=$t/aar-exploded/$name
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            # exit code 11: the jar holds nothing outside META-INF (support-v4 is only a POM-like shell)
            [ -f "$jar" ] && { unzip -qo "$jar" -d "$dest" -x 'META-INF/*' >/dev/null 2>&1 || [ $? = 11 ]; }
        done
        if [ "$scope" = main ]; then
            [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
            packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        fi
    done
done

extra=com.app.library
for p in "${packages[@]}"; do extra="$extra:$p"; done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
    -I "$framework" -J "$gen" -F "$t/resources.ap_" --extra-packages "$extra"

config=$t/test-classes/com/android/tools
mkdir -p "$config"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
    "$base/src/main/AndroidManifest.xml" "$t/resources.ap_" > "$config/test_config.properties"
touch "$stamp"
