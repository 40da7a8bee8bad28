#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unpack the AARs that Maven copied to target/aars, put their
# classes on the class path (target/classes; AndroidX's in target/test-aar-classes, for tests and runs), and make every R class
# and the resource apk with aapt from the app's res and each AAR's res.
set -e
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/test-aar-classes $t/generated-sources/r
res=()
pkgs=(com.luck.picture.lib com.lzy.ninegrid)
for a in $t/aars/*.aar; do
    n=$(basename "$a" .aar)
    d=$t/aar/$n
    unzip -q -o "$a" -d "$d"
    # AndroidX classes are needed only at run time (by utilcode); on the compile class path they would turn the
    # synthetic views of fragments to AndroidX's Fragment.
    case $n in androidx.*) out=$t/test-aar-classes ;; *) out=$t/classes ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && { unzip -qq -o "$j" -d "$out" -x 'META-INF/*' 2> /dev/null || [ $? = 11 ]; }
    done
    # AndroidX parts give classes only: their resources repeat support 28's with other formats.
    case $n in androidx.*) continue ;; esac
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$p" ] && pkgs+=("$p")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
