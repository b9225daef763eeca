#!/bin/bash
# Fast compile check of some of the project's Kotlin folders, with no kapt and no Maven: prints the compiler's
# messages. Usage (from the repository root): bash build/tools/kcheck.sh [dir ...]
# The default is the folders of app/pom.xml's sourceDirs. Needs `mvn -B install` to have run once (the libraries'
# classes and the class path); R classes are made again from src/main/res each time.
set -uo pipefail
ROOT=$(cd $(dirname $0)/../.. && pwd); cd $ROOT
OUT=${KCHECK_OUT:-$(mktemp -d /tmp/kcheck.XXXXXX)}
M2=${M2:-$HOME/.m2/repository}; KV=2.1.20
if [ ! -s app/target/classpath.txt ]; then
  mvn -B -o -q dependency:build-classpath -pl app -Dmdep.outputFile=$ROOT/app/target/classpath.txt -Dmdep.includeScope=compile >/dev/null
fi
bash build/tools/android-prep.sh app $OUT >/dev/null || exit 1
if [ $# -eq 0 ]; then
  set -- $(grep -o '<sourceDir>[^<]*</sourceDir>' app/pom.xml | sed 's#<sourceDir>##; s#</sourceDir>##' | grep -v generated-sources \
    | sed "s#\${src}#src/main/java#; s#\${stubs}#stubs#")
fi
K=$M2/org/jetbrains/kotlin
KCP=$K/kotlin-compiler/$KV/kotlin-compiler-$KV.jar:$K/kotlin-stdlib/$KV/kotlin-stdlib-$KV.jar:$K/kotlin-script-runtime/$KV/kotlin-script-runtime-$KV.jar:$(ls $K/kotlin-reflect/*/kotlin-reflect-*.jar | tail -1):$(ls $M2/org/jetbrains/intellij/deps/trove4j/*/trove4j-*.jar | head -1):$(ls $M2/org/jetbrains/annotations/13.0/annotations-13.0.jar):$(ls $M2/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/*/kotlinx-coroutines-core-jvm-*.jar | tail -1)
java -Xmx3g -cp $KCP org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 17 -nowarn -Xnullability-annotations=@android.annotation:warn \
  -Xplugin=app/target/kotlin-plugins/kotlin-compose-compiler-plugin.jar \
  -Xplugin=app/target/kotlin-plugins/kotlin-parcelize-compiler.jar \
  -Xplugin=$K/kotlin-serialization-compiler-plugin/$KV/kotlin-serialization-compiler-plugin-$KV.jar \
  -cp $(cat app/target/classpath.txt) -d $OUT/classes $OUT/generated-sources/r "$@" 2>&1
rc=$?; [ -z "${KCHECK_OUT:-}" ] && rm -rf $OUT; exit $rc
