#!/bin/bash
# Unpacks the AAR dependencies (copied to target/aars), puts their classes on the class path
# (target/classes), and runs Debian's aapt over the app's and the libraries' resources to make
# the R classes and the resource package that Robolectric loads.
set -e
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r
S=''; P=''; ADDED=''
for a in $T/aars/*.aar; do
  n=$(basename $a .aar)
  mkdir -p $T/aar/$n
  (cd $T/aar/$n && jar xf ../../aars/$n.aar)
  for j in $T/aar/$n/classes.jar $T/aar/$n/libs/*.jar; do
    if [ -f $j ]; then (cd $T/classes && jar xf ../aar/$n/${j#$T/aar/$n/}); fi
  done
  # androidx libraries (pulled in by ccp and TapTargetView) repeat the support library's resources
  # under the same names: their R classes are made from the support library's.
  case $n in
    androidx.core.*)
      # only its ids, which the support library lacks and its classes use
      mkdir -p $T/aar/$n/res-added/values
      { echo '<resources>'; grep -o '<item name="[a-z_0-9]*" type="id"/>' $T/aar/$n/res/values/values.xml; echo '</resources>'; } \
        > $T/aar/$n/res-added/values/ids.xml
      S="$S -S $T/aar/$n/res-added" ;;
    androidx.recyclerview.*|androidx.cardview.*) ;;
    androidx.appcompat.*) ADDED="$ADDED $n" ;;
    *) if [ -d $T/aar/$n/res ]; then S="$S -S $T/aar/$n/res"; fi ;;
  esac
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar/$n/AndroidManifest.xml | head -1)"
done
# androidx.appcompat (ccp's own views) repeats the support library's values and layouts: only the
# files it adds are taken.
for n in $ADDED; do
  (cd $T/aar/$n/res && find . -type f ! -path './values*') | while read f; do
    if [ ! -e $T/aar/com.android.support.appcompat-v7/res/$f ]; then
      mkdir -p $(dirname $T/aar/$n/res-added/$f) && cp $T/aar/$n/res/$f $T/aar/$n/res-added/$f
    fi
  done
  if [ -d $T/aar/$n/res-added ]; then S="$S -S $T/aar/$n/res-added"; fi
done
rm -rf $T/classes/META-INF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I "$1" -J $T/generated-sources/r -F $T/app.ap_ --extra-packages ${P#:}
mkdir -p $T/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=ners.com\n' \
  $PWD/$T/app.ap_ $PWD/src/main/AndroidManifest.xml > $T/test-classes/com/android/tools/test_config.properties
