#!/usr/bin/env bash
# Android build step run by Maven (generate-sources): unpacks the .aar libraries, puts their classes on the
# class path (target/classes for javac and the tests, aar-classpath.properties for Kotlin), compiles src/main/res with every library's res/ through Debian's aapt, writes R
# for the app and the library packages, and the resource apk and test config that Robolectric loads.
set -euo pipefail
base="$1"; target="$2"
framework=/usr/share/android-framework-res/framework-res.apk
aars="$target/aars"; classes="$target/classes"; gen="$target/generated-sources/r"
mkdir -p "$aars" "$classes" "$gen"

libs=$(tr ':' '\n' < "$target/aars.txt"; echo; ls "$target"/aar-files/*.aar 2>/dev/null || true)
res_args=(); packages=(); jars=()
for aar in $libs; do
    [ -f "$aar" ] || continue
    dir="$aars/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
        done
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then jars+=("$jar"); fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # R is written only for the libraries whose code reads their own R
    if [ -f "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" | grep -acF "${package//.//}/R\$" > /dev/null; then
        packages+=("$package")
    fi
done

apk="$target/resources.ap_"
manifest="$base/src/main/AndroidManifest.xml"
if [ ! -f "$apk" ] || [ -n "$(find "$base/src/main/res" "$manifest" -newer "$apk" | head -1)" ]; then
    extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
    aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" -I "$framework" \
        -S "$base/src/main/res" "${res_args[@]}" --extra-packages "$extra" -J "$gen" -F "$apk"
fi

# Kotlin takes the libraries' classes from their jars (it misses nested classes in its own output folder)
echo "aar.classpath=$(IFS=:; echo "${jars[*]}")" > "$target/aar-classpath.properties"

mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=com.selvivex.ecolab.frankapp
PROPS
