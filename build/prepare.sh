#!/usr/bin/env bash
# Unpacks the AAR libraries that Maven copied to $1/aars and makes R with Debian's aapt
# (Robolectric's own AARs, copied to $1/test-aars, go into $1/test-classes):
#  - each library's classes.jar goes into $1/classes (javac and the tests see that folder);
#  - its res/ and its manifest's package are handed to aapt, which writes R for the app's
#    package and for every library package into $1/generated-sources/r and the resource table
#    into $1/resources.ap_;
#  - Robolectric reads the app's resources through com/android/tools/test_config.properties.
set -euo pipefail
build=$(cd "$1" && pwd)
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$build/aar" "$build/generated-sources/r"
mkdir -p "$build/aar" "$build/classes" "$build/generated-sources/r" "$build/test-classes/com/android/tools"
res_args=()
packages=()
for aar in "$build"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$build/aar/$name"
    unzip -q -o "$aar" -d "$dir"
    # betterspinner and materialedittext were built against the support library: the jetified
    # copy made by the build (jarjar, in the pom) is used in their place.
    jar="$dir/classes.jar"
    [ -f "$build/jetified/$name.jar" ] && jar="$build/jetified/$name.jar"
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$build/classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt 10 reads no <id name=".."/> tag, and takes a format on a framework attr for a
        # second definition of it
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
        # nor an id named before the line that defines it
        find "$dir/res" -path '*layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
    fi
done
for aar in "$build"/test-aars/*.aar; do
    unzip -q -o -p "$aar" classes.jar > "$build/test-aar.jar"
    unzip -q -o "$build/test-aar.jar" -d "$build/test-classes"
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
    -I "$framework" --extra-packages "$extra" \
    -J "$build/generated-sources/r" -F "$build/resources.ap_"
mkdir -p "$build/assets"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$build/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$build/assets
android_custom_package=com.chatlead.servicespro
PROPS
