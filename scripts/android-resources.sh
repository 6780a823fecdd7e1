#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (see pom.xml), after the AARs were copied to target/aar.
# Unpacks each AAR, puts its classes on the class path (target/classes), runs Debian's aapt on the
# manifest, src/main/res and every AAR's res/ to make R for the app and each library package and
# the resource apk, and writes the class-path file Robolectric finds the app through.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=$1
aar_dir=$target/aar
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$gen" "$aar_dir/unpacked"
mkdir -p "$gen" "$aar_dir/unpacked" "$target/classes" "$target/test-classes/com/android/tools"

res_args=(-S "$root/src/main/res")
packages=()
for aar in "$aar_dir"/*.aar; do
    out=$aar_dir/unpacked/$(basename "$aar" .aar)
    mkdir -p "$out"
    unzip -q -o "$aar" -d "$out"
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -q -o "$jar" -d "$target/classes"
        fi
    done
    if [ -d "$out/res" ]; then
        # aapt 1 refuses <id name="..."/>; it takes the same id as <item type="id" .../>.
        find "$out/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res_args+=(-S "$out/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)")
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m -J "$gen" -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
    --auto-add-overlay --extra-packages "$extra" -I "$framework" -F "$target/resources.apk"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=com.dm.sleeptimer.vs
PROPS
