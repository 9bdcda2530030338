#!/bin/bash
# Build step run by Maven (generate-sources): puts the classes of each AAR dependency on the
# class paths, and has Debian's aapt make R.java and the resource package Robolectric reads.
set -e
base=$1; target=$2; framework=$3
mkdir -p "$target/classes" "$target/test-classes-aar" "$target/generated-sources/r" "$target/aar-tmp"
unpack() { # aar-dir dest
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    stamp="$2/.$(basename "$aar").done"
    [ -e "$stamp" ] && continue
    rm -rf "$target/aar-tmp/x"; mkdir -p "$target/aar-tmp/x"
    (cd "$target/aar-tmp/x" && unzip -qo "$aar" classes.jar 2>/dev/null || true)
    [ -s "$target/aar-tmp/x/classes.jar" ] && (cd "$2" && unzip -qo "$target/aar-tmp/x/classes.jar" -x 'META-INF/*' || [ $? = 11 ])
    touch "$stamp"
  done
}
unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-classes-aar"
res="$base/src/main/res"; manifest="$base/src/main/AndroidManifest.xml"
# the libraries whose views the layouts use carry resources of their own (their R classes too),
# and so do the androidx ones whose view tags ComponentActivity, FragmentActivity and ViewCompat set
overlays=(); packages=""
for lib in android-gif-drawable signature-view core lifecycle-runtime lifecycle-viewmodel savedstate activity fragment recyclerview customview-poolingcontainer; do
  aar=$(ls "$target/aars/$lib"-*.aar 2>/dev/null | head -1)
  [ -n "$aar" ] || continue
  dir="$target/aar-res/$lib"; rm -rf "$dir"; mkdir -p "$dir"
  (cd "$dir" && unzip -qo "$aar" 'res/*' AndroidManifest.xml)
  sed -i '/android:lStar/d' "$dir"/res/values*/*.xml # an attribute newer than the framework aapt links against
  sed -i 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|' "$dir"/res/values*/*.xml # aapt 1 knows ids only as items
  overlays+=(-S "$dir/res")
  packages="$packages${packages:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
if [ -f "$manifest" ]; then
  aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M "$manifest" -S "$res" "${overlays[@]}" \
       ${packages:+--extra-packages "$packages"} -A "$base/src/main/assets" -I "$framework" -F "$target/resources.ap_"
  rm -f "$target/generated-sources/r/com/hk/braneno/poemsMobileFX/Manifest.java" # the app's own Manifest.java holds the permissions
  mkdir -p "$target/test-classes-aar/com/android/tools"
  cat > "$target/test-classes-aar/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_custom_package=com.hk.braneno.poemsMobileFX
PROPS
fi
