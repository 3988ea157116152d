#!/bin/sh
# Maven puts no AAR on a class path: this fetches the Android libraries below without their
# dependencies, unpacks their classes into target/classes and makes every R class with aapt.
set -e
mkdir -p target/classes && cd target
get() { mvn -q org.apache.maven.plugins:maven-dependency-plugin:3.6.1:copy -Dartifact=$1 -DoutputDirectory=libs.part; }
if [ ! -d libs ]; then
  for c in core:core:1.5.0 fragment:fragment:1.3.6 activity:activity:1.2.4 lifecycle:lifecycle-runtime:2.3.1 \
    lifecycle:lifecycle-viewmodel:2.3.1 lifecycle:lifecycle-livedata-core:2.3.1 savedstate:savedstate:1.1.0 \
    arch.core:core-runtime:2.1.0 recyclerview:recyclerview:1.2.1 appcompat:appcompat:1.3.1 \
    appcompat:appcompat-resources:1.3.1 vectordrawable:vectordrawable:1.1.0 \
    vectordrawable:vectordrawable-animated:1.1.0 tracing:tracing:1.0.0 exifinterface:exifinterface:1.3.6 \
    coordinatorlayout:coordinatorlayout:1.0.0 constraintlayout:constraintlayout:1.1.3 test:monitor:1.8.0 \
    customview:customview:1.0.0 loader:loader:1.0.0; do
    get androidx.$c:aar
  done
  for c in com.qmuiteam:qmui:2.0.1 io.github.scwang90:refresh-layout-kernel:3.0.0-alpha \
    io.github.cymchad:BaseRecyclerViewAdapterHelper:3.0.13 com.github.bumptech.glide:glide:4.16.0 \
    io.reactivex.rxjava3:rxandroid:3.0.2; do
    get $c:aar
  done
  for c in androidx.collection:collection:1.1.0 androidx.lifecycle:lifecycle-common:2.3.1 \
    androidx.arch.core:core-common:2.1.0 io.reactivex.rxjava3:rxjava:3.1.5 org.reactivestreams:reactive-streams:1.0.4 \
    com.github.bumptech.glide:gifdecoder:4.16.0 com.github.bumptech.glide:disklrucache:4.16.0; do
    get $c
  done
  mv libs.part libs
fi
rm -rf aar gen && mkdir aar gen
S= P=com.yucamerasea.tutor
for f in libs/*.jar; do unzip -qo $f -d classes; done
for f in libs/*.aar; do
  d=aar/$(basename $f .aar)
  unzip -qo $f -d $d
  unzip -qo $d/classes.jar -d classes
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  if [ -d $d/res ]; then
    # aapt 1 takes no <id name=".."/> in values: write each as <item type="id" name=".."/>.
    sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' $d/res/values*/*.xml 2>/dev/null || true
    S="$S -S $d/res"
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.apk --extra-packages $P
javac -nowarn -d classes $(find gen -name R.java)
