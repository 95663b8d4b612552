#!/usr/bin/env bash
# Run by pom.xml before dependency resolution (argument: the build directory).
# 1. Unpacks each AAR copied to aar-files/ into aar/<artifactId>/ (classes.jar and libs/*.jar go on the class path).
# 2. Compiles src/main/res with the AARs' res/ through Debian's aapt: R classes for the app, the in-house libraries
#    and every AAR package with resources, and the resource archive that Robolectric reads (test_config.properties).
# 3. Builds the JNI stand-in of dls-verify-lib (stubs/native) for this machine.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/aar" "$target/aar-res"
packages=(com.bratelor.dls.marble.baseui com.bratelor.dls.marble.basesdk com.wellevia.accountsdk)
resdirs=()
for aar in "$target"/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    out=$target/aar/$name
    if [ ! -f "$out/.unpacked" ]; then
        rm -rf "$out" && mkdir -p "$out" && unzip -q -o "$aar" -d "$out"
        [ -f "$out/classes.jar" ] || python3 -c "import zipfile,sys; zipfile.ZipFile(sys.argv[1],'w').close()" "$out/classes.jar"
        touch "$out/.unpacked"
    fi
    if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)
        res=$target/aar-res/$name/res
        if [ ! -d "$res" ]; then
            mkdir -p "$(dirname "$res")" && cp -r "$out/res" "$res"
            # aapt v1 reads neither <id name=…/>, format= on android: attrs of a styleable, nor "@id/" for new ids.
            find "$res" -path '*/values*' -name '*.xml' -exec sed -i \
                -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
                -e 's|\(<attr name="android:[^"]*"\)\s*format="[^"]*"|\1|g' \
                -e 's|<attr format="[^"]*"\s*\(name="android:[^"]*"\)|<attr \1|g' {} +
            find "$res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's|"@id/|"@+id/|g' {} +
        fi
        resdirs+=(-S "$res")
        # androidx.cardview keeps the R committed in the tree.
        [ "$pkg" = androidx.cardview ] || packages+=("$pkg")
    fi
done

gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" "${assets[@]}" \
    -I "$framework" -J "$gen" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

config=$target/test-config/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.lordavik.global.app
PROPS

if [ -d "$base/stubs/native" ]; then
    jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
    mkdir -p "$target/native"
    gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
        -o "$target/native/libdls-verify-lib.so" "$base"/stubs/native/*.c
fi
