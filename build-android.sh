#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here, run by the pom at generate-sources:
# unpacks the AAR dependencies (classes into target/classes), compiles the resources with
# Debian's aapt into R.java and an .ap_ for Robolectric, and builds the native audio engine
# stand-in (stubs/native) with gcc.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. Unpack each AAR once; aapt1 needs a few rewrites of their resources.
if [ ! -f $T/aar/.done ]; then
  rm -rf $T/aar && mkdir -p $T/aar $T/classes
  for a in $T/aars/*.aar; do
    d=$T/aar/$(basename "$a" .aar)
    mkdir -p "$d" && (cd "$d" && jar xf "../../../$a")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd $T/classes && jar xf "../../$j")
    done
    rm -rf "$T/classes/META-INF"
    if [ -d "$d/res" ]; then
      rm -rf "$d"/res/*-v3[0-5]
      find "$d/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
        s/<id name=/<item type="id" name=/g;
        s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g;
        s/<attr format="[^"]*" (name="android:)/<attr $1/g;
        s/<dimen name="([^"]*)">([-0-9.]+%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g' {} +
      find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    fi
  done
  touch $T/aar/.done
fi

# 2. Resources: the app's res first, then each AAR's; assets merged into one folder.
res=(-S src/main/res)
pkgs=app.settings
rm -rf $T/merged-assets && mkdir -p $T/merged-assets $T/generated-sources/aapt
cp -r src/main/assets/. $T/merged-assets/
for d in $T/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -d "$d/assets" ] && cp -r "$d/assets/." $T/merged-assets/
  if [ -s "$d/R.txt" ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I $FRAMEWORK -A $T/merged-assets -J $T/generated-sources/aapt -F $T/resources.ap_ \
  --extra-packages "$pkgs"

# 3. Where Robolectric finds the app.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/$T/merged-assets
android_custom_package=com.evderio.raagsadhana
EOF

# 4. The native audio engine stand-in.
JH=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p $T/native
gcc -shared -fPIC -I"$JH/include" -I"$JH/include/linux" -o $T/native/libSuperpoweredExample.so stubs/native/music_engine.c
