#!/bin/sh
# Puts the classes of the AARs that Maven copied to target/aars into target/classes (javac's and
# surefire's class path) and makes R for the app and each library with Debian's aapt, plus the
# resource package that Robolectric loads (target/resources.ap_).
set -e
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/assets
RES=""
PKGS=""
for f in $T/aars/*.aar; do
    d=$T/aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qqo "$j" -d $T/classes; fi
    done
    if [ -d "$d/res" ]; then
        # aapt v1 rejects the <id name=".."/> shorthand in values files.
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"[ ]*\/>/<item type="id" name="\1"\/>/g' {} +
        RES="$RES -S $d/res"
    fi
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $RES \
    --extra-packages "${PKGS#:}" -J $T/generated-sources/r -F $T/resources.ap_
