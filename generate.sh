#!/bin/sh
# Maven's generate-sources runs this with every AAR dependency: it puts their classes in target/classes,
# R (aapt) and the protobuf classes in target/gen, and the resources in target/app.apk for Robolectric.
set -e
rm -rf target/aar
mkdir -p target/aar target/gen target/classes
res= pkgs=
for a; do
  d=target/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d $d
  unzip -qo $d/classes.jar -d target/classes
  if [ -d $d/res/values ]; then # aapt v1 reads no <id name=".."/> shorthand
    sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' $d/res/values/*.xml
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res --extra-packages ${pkgs#:} \
  -I /usr/share/android-framework-res/framework-res.apk -J target/gen -F target/app.apk
protoc -Isrc/main/proto --java_out=target/gen src/main/proto/*.proto
