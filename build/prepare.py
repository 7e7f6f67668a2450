#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (pom.xml, execution "prepare").

1. Copies src/main/java into target/built-sources, leaving out the files listed in
   build/not-yet-built.txt, so that kotlinc and javac both build the same set.
2. Unpacks each AAR (target/aars/main, target/aars/test, copied there by maven-dependency-plugin):
   its classes.jar and libs/*.jar go into target/classes (test-only AARs into target/test-classes),
   its res/ is rewritten for Debian's aapt.
3. Runs Debian's aapt over src/main/res, the manifest and the AARs' res: one resource apk and the R
   classes for the app's package, every other package the code takes R from, and each AAR's package.
4. Points Robolectric at that apk (com/android/tools/test_config.properties on the test class path).

Usage: prepare.py <app package> <android-all jar>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# Packages other than the manifest's that the code imports R (or names R fully qualified) from.
R_PACKAGES = [
    'com.evlevio.smarthome.viewer', 'com.torrelia.care', 'com.torrelia.care.viewer',
    'com.torrelia.framwork', 'com.torrelia.hubiotmodule', 'com.torrelia.login', 'com.torrelia.pay',
    'com.torrelia.prompttone', 'com.torrelia.scene_mode',
]


def copy_sources():
    src = os.path.join(ROOT, 'src', 'main', 'java')
    out = os.path.join(TARGET, 'built-sources')
    left_out = set()
    with open(os.path.join(ROOT, 'build', 'not-yet-built.txt'), encoding='utf-8') as f:
        for line in f:
            line = line.split('#', 1)[0].strip()
            if line:
                left_out.add(line)
    shutil.rmtree(out, ignore_errors=True)
    for folder, _, files in os.walk(src):
        for name in files:
            path = os.path.join(folder, name)
            rel = os.path.relpath(path, src).replace(os.sep, '/')
            if rel in left_out:
                continue
            dest = os.path.join(out, rel)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            shutil.copy2(path, dest)
    os.makedirs(out, exist_ok=True)


def unzip_jar(data, dest):
    with zipfile.ZipFile(data) as jar:
        for entry in jar.infolist():
            if entry.is_dir() or entry.filename.startswith('META-INF/'):
                continue
            jar.extract(entry, dest)


def manifest_package(text):
    return re.search(r'package="([^"]+)"', text).group(1)


def unpack_aars():
    """Returns [(package, res dir)] of the main AARs that carry resources."""
    import io
    res_dirs = []
    seen = set()
    # Classes of sources that left the build must not linger from an earlier build.
    shutil.rmtree(os.path.join(TARGET, 'classes'), ignore_errors=True)
    for kind, classes in (('main', 'classes'), ('test', 'test-classes')):
        folder = os.path.join(TARGET, 'aars', kind)
        if not os.path.isdir(folder):
            continue
        for name in sorted(os.listdir(folder)):
            if not name.endswith('.aar') or name in seen:
                continue
            seen.add(name)
            dest = os.path.join(TARGET, classes)
            with zipfile.ZipFile(os.path.join(folder, name)) as aar:
                entries = aar.namelist()
                for entry in entries:
                    if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                        unzip_jar(io.BytesIO(aar.read(entry)), dest)
                if kind != 'main' or not any(e.startswith('res/') and not e.endswith('/') for e in entries):
                    continue
                package = manifest_package(aar.read('AndroidManifest.xml').decode('utf-8'))
                res = os.path.join(TARGET, 'aar-res', name[:-4])
                shutil.rmtree(res, ignore_errors=True)
                for entry in entries:
                    if entry.startswith('res/') and not entry.endswith('/'):
                        aar.extract(entry, os.path.dirname(res) + '/' + name[:-4] + '-x')
                os.rename(os.path.join(TARGET, 'aar-res', name[:-4] + '-x', 'res'), res)
                shutil.rmtree(os.path.join(TARGET, 'aar-res', name[:-4] + '-x'))
                rewrite_res(res)
                res_dirs.append((package, res))
    return res_dirs


def rewrite_res(res):
    """Rewrites aapt2-style resources into what Debian's aapt accepts."""
    macros = {}
    for folder, _, files in os.walk(res):
        for name in files:
            if not name.endswith('.xml'):
                continue
            with open(os.path.join(folder, name), encoding='utf-8') as f:
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', f.read()):
                    macros[m.group(1)] = m.group(2).strip()
    for folder, _, files in os.walk(res):
        values = os.path.basename(folder).startswith('values')
        for name in files:
            if not name.endswith('.xml'):
                continue
            path = os.path.join(folder, name)
            with open(path, encoding='utf-8') as f:
                text = original = f.read()
            if values:
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
                text = re.sub(r'(<dimen name="[^"]+")(>[\d.]+%</dimen>)', r'\1 format="fraction"\2', text)
                text = re.sub(r'<attr([^>]*?)\s+format="[^"]+"([^>]*name="android:)', r'<attr\1\2', text)
                text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]+"', r'\1', text)
                text = dedupe_styleable_attrs(text)
            else:
                text = text.replace('"@id/', '"@+id/')
            text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
            if text != original:
                with open(path, 'w', encoding='utf-8') as f:
                    f.write(text)


def dedupe_styleable_attrs(text):
    def one(m):
        seen = set()
        out = []
        for line in m.group(0).split('\n'):
            a = re.search(r'<attr\b[^>]*\bname="([^"]+)"[^>]*/>', line)
            if a:
                if a.group(1) in seen:
                    continue
                seen.add(a.group(1))
            out.append(line)
        return '\n'.join(out)
    return re.sub(r'<declare-styleable.*?</declare-styleable>', one, text, flags=re.S)


def framework_extra(android_all):
    """Debian's framework-res.apk is API 29: the public android resources of newer APIs that the
    AARs use (android:attr/lStar, @android:color/system_*, ...) go into a small extra framework apk
    with their real ids, read off the android-all jar."""
    apk = os.path.join(TARGET, 'framework-extra.apk')
    if os.path.exists(apk):
        return apk
    dump = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], check=True, capture_output=True,
                          text=True).stdout
    have = set(re.findall(r'spec resource 0x\w+ android:(\w+/[\w.]+):', dump))
    values = {
        'attr': '<attr name="%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>',
        'color': '<color name="%s">#ff000000</color>',
        'dimen': '<dimen name="%s">0dp</dimen>',
        'integer': '<integer name="%s">0</integer>',
        'bool': '<bool name="%s">false</bool>',
        'string': '<string name="%s"></string>',
        'id': '<item type="id" name="%s"/>',
    }
    classes = ['android.R$' + t for t in values]
    out = subprocess.run(['javap', '-constants', '-cp', android_all] + classes, check=True,
                         capture_output=True, text=True).stdout
    defs, publics = [], []
    kind = None
    for line in out.splitlines():
        m = re.match(r'public final class android\.R\$(\w+)', line.strip())
        if m:
            kind = m.group(1)
            continue
        m = re.search(r'public static final int (\w+) = (-?\d+);', line)
        if m and kind and '%s/%s' % (kind, m.group(1)) not in have:
            defs.append(values[kind] % m.group(1))
            publics.append('<public type="%s" name="%s" id="0x%08x"/>' % (kind, m.group(1), int(m.group(2))))
    work = os.path.join(TARGET, 'framework-extra')
    shutil.rmtree(work, ignore_errors=True)
    os.makedirs(os.path.join(work, 'res', 'values'))
    with open(os.path.join(work, 'res', 'values', 'values.xml'), 'w', encoding='utf-8') as f:
        f.write('<resources>\n%s\n%s\n</resources>\n' % ('\n'.join(defs), '\n'.join(publics)))
    with open(os.path.join(work, 'AndroidManifest.xml'), 'w', encoding='utf-8') as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    subprocess.run(['aapt', 'package', '-f', '-x', '-M', os.path.join(work, 'AndroidManifest.xml'),
                    '-S', os.path.join(work, 'res'), '-F', apk], check=True)
    return apk


def run_aapt(app_package, aar_res, extra_framework):
    gen = os.path.join(TARGET, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(TARGET, 'resources.ap_')
    packages = [p for p in R_PACKAGES if p != app_package] + sorted({p for p, _ in aar_res})
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'),
           '-I', FRAMEWORK, '-I', extra_framework, '-J', gen, '-F', apk,
           '-S', os.path.join(ROOT, 'src', 'main', 'res')]
    assets = os.path.join(ROOT, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    for _, res in aar_res:
        cmd += ['-S', res]
    cmd += ['--extra-packages', ':'.join(packages)]
    subprocess.run(cmd, check=True)
    props = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(props, exist_ok=True)
    with open(os.path.join(props, 'test_config.properties'), 'w', encoding='utf-8') as f:
        f.write('android_resource_apk=%s\n' % apk)


def main():
    copy_sources()
    run_aapt(sys.argv[1], unpack_aars(), framework_extra(sys.argv[2]))


if __name__ == '__main__':
    main()
