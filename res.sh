#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that it copied to target/aar, puts their
# classes into target/classes, and links the app's and the libraries' resources with Debian's aapt
# into target/app.ap_ (loaded by Robolectric) and the R classes in target/r.
set -e
cd "$(dirname "$0")"
t=target
rm -rf $t/unpacked $t/r
mkdir -p $t/unpacked $t/r $t/classes
res=() packages=()
for aar in $t/aar/*.aar; do
    d=$t/unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes -x 'META-INF/*'
    done
    [ -d "$d/res" ] || continue
    # aapt v1 rejects some library resources: rewrite them in the unpacked copy.
    rm -rf "$d"/res/*-v3[0-9]
    find "$d/res" -name '*.xml' -exec sed -i -E \
        -e 's#<id name=#<item type="id" name=#g' \
        -e 's#<dimen name="([^"]*)">([^<]*%)</dimen>#<item type="dimen" name="\1">\2</item>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$d"/res/layout* -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} + 2>/dev/null || true
    res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -J $t/r -F $t/app.ap_
