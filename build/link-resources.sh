#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class paths, res/ to aapt2) and links the app's
# resources with theirs against Debian's framework-res.apk: writes the resource APK that
# Robolectric loads (with src/main/assets) and the R classes under target/generated-sources/r.
# Usage: link-resources.sh TARGET_DIR FRAMEWORK_RES_APK OUTPUT_APK
set -euo pipefail
shopt -s nullglob
target=$1 framework=$2 out=$3
flat=$target/flat
rm -rf "$flat" "$target/generated-sources/r"
mkdir -p "$flat/libs" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
packages=()
unpack() { # aar, classes dir
    local aar=$1 classes=$2 dir
    dir=$target/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$flat/libs/$(basename "$dir").zip"
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
    return 0
}
for aar in "$target"/aars/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/test-aars/*.aar; do
    [ -f "$target/aars/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done
aapt2 compile --dir src/main/res -o "$flat/app.zip"
# The libraries are linked as overlays: some define a resource again (media and appcompat,
# getbase's FloatingActionButton styleable and material's), as the Android build's merger allows.
overlays=()
for lib in "$flat"/libs/*.zip; do overlays+=(-R "$lib"); done
extra=$(IFS=:; echo "com.veltadex.document.engine:${packages[*]}")
aapt2 link -o "$out" -I "$framework" --manifest src/main/AndroidManifest.xml \
    --java "$target/generated-sources/r" --auto-add-overlay --extra-packages "$extra" \
    "${overlays[@]}" -R "$flat/app.zip" $([ -d src/main/assets ] && echo -A src/main/assets)
